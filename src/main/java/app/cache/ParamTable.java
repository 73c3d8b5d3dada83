/*
 * Keeps a table's ParamInfo entries in insertion order in a growable list.
 */
package app.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The configuration parameters that ParamInfo entries belong to.
 */
class ParamTable {
    final List<ParamInfo> params = new ArrayList<ParamInfo>();
}
