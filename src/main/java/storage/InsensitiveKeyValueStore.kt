package storage

import android.content.SharedPreferences

/** Plain settings of the app's features, over the insensitive preferences. */
class InsensitiveKeyValueStore(preferences: SharedPreferences) : SharedPreferences by preferences
