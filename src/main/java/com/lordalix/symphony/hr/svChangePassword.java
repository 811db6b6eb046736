/*
 * Declares an activity on the blank template that adds no behaviour.
 */
package com.lordalix.symphony.hr;

import com.lordalix.symphony.main.svUITemplateBlank;

public class svChangePassword extends svUITemplateBlank {
}
