/*
 * Builds the NavigationController from five components taken through AppComponents2, plus the
 * ConfigManager and TermiusStorage singletons. Asking AppComponents2 for each one creates it on
 * first need, so the first navigation lookup can also build the key-value repository, host store,
 * clock, cache and snippet store.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.navigation.NavigationController;

import config.ConfigManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repositories.ClockSource;
import repositories.HostStore;
import repositories.InsensitiveCache;
import repositories.KeyValueRepository;
import repositories.SnippetStore;

final class NavigationRouterFactory extends Lambda<NavigationController> implements Function0<NavigationController> {

  public static final NavigationRouterFactory INSTANCE = new NavigationRouterFactory();

  NavigationRouterFactory() {
    super(0);
  }

  @Override
  public final NavigationController invoke() {
    KeyValueRepository keyValueRepository = AppComponents2.instance.getKeyValueRepository();
    HostStore hostStore = AppComponents2.instance.getHostStore();
    ClockSource clockSource = AppComponents2.instance.getClock();
    InsensitiveCache insensitiveCache = AppComponents2.instance.getCache();
    ConfigManager configManager = ConfigManager.getInstance();

    Intrinsics.checkNotNullExpressionValue(configManager, "getInstance()");
    SnippetStore snippetStore = AppComponents2.instance.getSnippetStore();
    // TermiusStorage itself is passed, not one of its repositories, and both singletons are
    // null-checked before the controller is built.
    TermiusStorage storageManager = TermiusStorage.getInstance();

    Intrinsics.checkNotNullExpressionValue(storageManager, "getInstance()");
    return new NavigationController(keyValueRepository, hostStore, clockSource, insensitiveCache, configManager, snippetStore, storageManager);
  }
}
