package com.callerix.cloudclassroom_zwy.tools;

/**
 * Only a field type (BaseActivity.des, never assigned); the DES work is in Encrypt.
 */
public class DesUtil {
}
