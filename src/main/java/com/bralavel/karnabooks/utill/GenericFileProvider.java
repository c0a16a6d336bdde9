/*
 * FileProvider subclass adding no behavior of its own.
 */
package com.bralavel.karnabooks.utill;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
