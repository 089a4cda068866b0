/*
 * Empty activity that adds no behaviour beyond what BaseActivity provides.
 */
package com.drameza.quavevan.vehicle;

import com.drameza.quavevan.activities.base.BaseActivity;

public class VehicleTypeSelectionActivity extends BaseActivity {
}
