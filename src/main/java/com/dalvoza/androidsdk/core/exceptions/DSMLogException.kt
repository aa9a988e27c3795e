/*
 * Exception built from a non-null message only, so its errorCode is always null.
 */
package com.dalvoza.androidsdk.core.exceptions

class DSMLogException(errorMsg: String) : DSMException(errorMsg = errorMsg)
