// Stand-in for the startup SDK's StartupModule: a module with no startup work of its own.
package com.startup.core.module;

public class StartupModule {
}
