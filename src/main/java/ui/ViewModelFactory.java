/*
 * Creates view models by reflection, passing each one the same Application and InAppMessage that
 * were given to the factory.
 */
package ui;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.navigation.InAppMessage;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
    private final InAppMessage inAppMessage;
    private final Application application;

    public ViewModelFactory(Application application, InAppMessage inAppMessage) {
        // The superclass receives the application before the null checks run.
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(inAppMessage, "inAppMessage");
        this.application = application;
        this.inAppMessage = inAppMessage;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        try {
            // Works only for view model classes with a public constructor taking exactly
            // (Application, InAppMessage); for any other class getConstructor throws
            // NoSuchMethodException, which is passed on as it is.
            T instance = modelClass.getConstructor(Application.class, InAppMessage.class).newInstance(this.application, this.inAppMessage);
            Intrinsics.checkNotNullExpressionValue(instance,
                    "modelClass.getConstructo…pplication, inAppMessage)");
            return instance;
        } catch (Throwable thrown) {
            // Exceptions thrown by the constructor arrive here wrapped in
            // InvocationTargetException and leave still wrapped; sneakyThrow never returns, and
            // the throw keyword lets the compiler see that this branch ends.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked reflection exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
