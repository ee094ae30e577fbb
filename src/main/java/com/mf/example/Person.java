/*
 * Holds two fields with default string values, sex and age.
 */
package com.mf.example;

public class Person {
	String sex = "female";
	String age="23";
}
