/*
 * String tags whose values equal their constant names.
 */
package com.callerix.cloudclassroom_zwy;

public class FragmentTag {
	public static final String ERRTAG = "ERRTAG";
	public static final String LOADINGTAG = "LOADINGTAG";
}
