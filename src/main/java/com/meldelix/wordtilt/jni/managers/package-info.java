/**
 * Makes fields, parameters and return values throughout this package non-null by default, for
 * static null checking.
 */
@FieldValuesAreNonnullByDefault
@ParameterValuesAreNonnullByDefault
@ReturnValuesAreNonnullByDefault
package com.meldelix.wordtilt.jni.managers;

import com.meldelix.wordtilt.findbugs.FieldValuesAreNonnullByDefault;
import com.meldelix.wordtilt.findbugs.ParameterValuesAreNonnullByDefault;
import com.meldelix.wordtilt.findbugs.ReturnValuesAreNonnullByDefault;
