/*
 * Holds one parameter's name, numeric code and string value, plus the ParamTable that owns it,
 * which is fixed at construction.
 */
package app.cache;

class ParamInfo {
	public ParamInfo(ParamTable ownerObj, String mName, long mType, String mValue) {
		owner = ownerObj;
		name = mName;
		code = mType;
		value = mValue;
	}

	public String name;
	public long code;
	public String value;
	final ParamTable owner;
}
