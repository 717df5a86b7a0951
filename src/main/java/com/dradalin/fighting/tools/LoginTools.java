/*
 * Declares an empty class with no fields or methods.
 */
package com.dradalin.fighting.tools;

public class LoginTools{

}
