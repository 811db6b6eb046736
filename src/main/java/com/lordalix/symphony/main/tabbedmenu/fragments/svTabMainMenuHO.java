package com.lordalix.symphony.main.tabbedmenu.fragments;

/**
 * The HO tab; the main screen declares it but adds no page for it.
 */
public class svTabMainMenuHO extends svFragmentTemplate {
}
