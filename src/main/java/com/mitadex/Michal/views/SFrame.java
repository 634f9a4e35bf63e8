/*
 * A marker type with no members, implemented by frames such as ProductsWebFrame.
 */
package com.mitadex.Michal.views;

public interface SFrame {
}
