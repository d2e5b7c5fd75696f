/*
 * Declares an empty class with no members or behavior.
 */
package com.selreria.common.base

class BaseViewModelKt
