/*
 * A final class that declares no fields, constructors or methods.
 */
package com.lordalix.symphony;

public final class QRCodeEncoder {
}
