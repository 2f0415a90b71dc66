package yj_dcc_loader.hidden;

/**
 * Stand-in for a packer's runtime (not to be had): the class initialiser it ran for MainActivity.
 * MainActivity needs none, so this does nothing.
 */
public class Hidden0 {
    public static void special_clinit_4_200(Class<?> cls) {
    }
}
