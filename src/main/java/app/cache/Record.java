/*
 * Plain holder for a label and two int values, visible within the package.
 */
package app.cache;

public class Record {
    String label;
    int first, second;
}
