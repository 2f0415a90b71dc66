package yj_dcc_loader;

/**
 * Stand-in for a packer's runtime (not to be had) that registered MainActivity's native method bodies.
 * MainActivity's bodies are written in Java, so there is nothing to register.
 */
public class Loader {
    public static void registerNativesForClass(int index, Class<?> cls) {
    }
}
