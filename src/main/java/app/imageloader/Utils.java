package app.imageloader;

/**
 * Has no members.
 */
class Utils {
}
