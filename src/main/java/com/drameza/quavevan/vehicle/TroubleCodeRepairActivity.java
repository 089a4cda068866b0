/*
 * Shows one repair resolution passed in the "resolution" extra: its service, cost range, symptoms,
 * best practices, misdiagnoses and parts. The toolbar and status bar take the "color" extra, or
 * dark gray without it, so they match the screen that opened this one. With no resolution the
 * activity finishes before any view is filled.
 */
package com.drameza.quavevan.vehicle;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.activities.base.BaseActivity;
import com.drameza.quavevan.entities.TroubleCode;
import com.drameza.quavevan.utils.ListUtils;

import java.util.List;

public class TroubleCodeRepairActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.service)
    TextView service;

    @BindView(R.id.estimate)
    TextView estimate;

    @BindView(R.id.symptoms)
    TextView symptoms;

    @BindView(R.id.best_practices)
    TextView bestPractices;

    @BindView(R.id.misdiagnoses)
    TextView misdiagnoses;

    @BindView(R.id.parts)
    TextView parts;

    /**
     * supportFinishAfterTransition plays the shared "title" transition in reverse where it is
     * supported, instead of closing abruptly.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Same joining as in the detail screen: entries separated by a blank line, or "No <label>
     * available" for a null or empty list.
     */
    String spacedOut(List<String> strings, @StringRes int category) {
        if (!ListUtils.isEmpty(strings)) {
            StringBuilder result = new StringBuilder();
            for (String s : strings) {
                if (result.length() > 0) {
                    result.append("\n\n");
                }
                result.append(s);
            }
            return result.toString();
        } else {
            return String.format("No %s available", getString(category));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_code_repair);
        ButterKnife.bind(this);

        TroubleCode.Resolution resolution = getIntent().getParcelableExtra("resolution");
        // Dark gray is used when the caller sent no color.
        int color = getIntent().getIntExtra("color", Color.DKGRAY);

        // The return is needed; without it the code below would dereference a null resolution.
        if (resolution == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.possible_fix);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color the status bar as well
            getWindow().setStatusBarColor(color);
        }

        toolbar.setBackgroundColor(color);

        service.setText(resolution.getService());

        // Both bounds are needed. For example, 120.5 and 300 give "$120.50 - $300.00", while one
        // missing bound gives the cost estimate placeholder. String.format uses the default
        // locale, so the decimal mark can differ.
        if (resolution.getPriceLow() != null && resolution.getPriceHigh() != null) {
            estimate.setText(String.format("$%.2f - $%.2f", resolution.getPriceLow(), resolution.getPriceHigh()));
        } else {
            estimate.setText(String.format("No %s available", getString(R.string.cost_estimate)));
        }

        symptoms.setText(spacedOut(resolution.getSymptoms(), R.string.symptoms));

        bestPractices.setText(spacedOut(resolution.getBestPractices(), R.string.best_practices));

        misdiagnoses.setText(spacedOut(resolution.getMisdiagnoses(), R.string.misdiagnoses));

        parts.setText(spacedOut(resolution.getParts(), R.string.parts));
    }
}
