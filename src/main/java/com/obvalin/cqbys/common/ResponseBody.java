/*
 * Empty base type for the result holders that parsers fill.
 */
package com.obvalin.cqbys.common;

public class ResponseBody{

}
