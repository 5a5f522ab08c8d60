/*
 * Adds no behaviour; onCreate only forwards to FunctionActivity.
 */
package jp.dormetro.tomodachi.core;

import android.os.Bundle;

public abstract class BaseFunctionActivity extends FunctionActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
