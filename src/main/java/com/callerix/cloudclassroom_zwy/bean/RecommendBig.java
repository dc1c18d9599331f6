package com.callerix.cloudclassroom_zwy.bean;

/**
 * Only named as an element type; no code reads its members.
 */
public class RecommendBig {
}
