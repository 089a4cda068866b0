/*
 * A metric tile that shows a label, a value, a units suffix derived from that value, and a
 * coloured performance-rating bar. init inflates the layout, binds the child views, then applies
 * the label, value, rating and units from XML attributes; setValue and setPerfRating update the
 * tile later. The units text depends on the value already shown, so the value must be set before
 * the units are applied, and both init and setValue keep that order.
 */
package com.drameza.quavevan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drameza.quavevan.R;
import com.drameza.quavevan.entities.Trip;
import com.drameza.quavevan.utils.Utils;

public class TripGridItemView extends LinearLayoutCompat {
  @BindView(R.id.label) TextView labelView;
  @BindView(R.id.value) TextView valueView;
  @BindView(R.id.units) TextView unitsView;
  @BindView(R.id.perfRating) View perfRatingView;
  /**
   * After init this stays null only if the rating attribute holds a value outside 0 to 3.
   */
  Trip.PerfRating perfRating;

  public TripGridItemView(Context context) {
    super(context);

    init(context, null);
  }

  public TripGridItemView(Context context, AttributeSet attrs) {
    super(context, attrs);

    init(context, attrs);
  }

  public TripGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs);
  }

  void init(Context context, AttributeSet attrs) {
    setOrientation(VERTICAL);

    LayoutInflater.from(context).inflate(R.layout.view_trip_grid_item, this, true);
    ButterKnife.bind(this);

    // Sample content for the layout editor. The attribute reads below still run afterwards, and
    // their default of 0 replaces the sample rating with None.
    if (isInEditMode()) {
      setLabel("Hard\nBreaks");
      setValue("32", Units.None);
      setPerfRating(Trip.PerfRating.Warn);
    }

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TripGridItemView);

    if (ta.hasValue(R.styleable.TripGridItemView_label)) {
      labelView.setText(ta.getString(R.styleable.TripGridItemView_label));
    }

    if (ta.hasValue(R.styleable.TripGridItemView_value)) {
      valueView.setText(ta.getString(R.styleable.TripGridItemView_value));
    }

    // A missing rating attribute reads as 0 and sets None. Values outside 0 to 3 match no case and
    // leave the rating unchanged.
    switch (ta.getInt(R.styleable.TripGridItemView_rating, 0)) {
      case 3: {
        setPerfRating(Trip.PerfRating.Bad);
        break;
      }
      case 2: {
        setPerfRating(Trip.PerfRating.Warn);
        break;
      }
      case 1: {
        setPerfRating(Trip.PerfRating.Good);
        break;
      }
      case 0: {
        setPerfRating(Trip.PerfRating.None);
        break;
      }
    }

    // Runs after the value attribute is applied because setUnits inspects the displayed value
    // text. A missing attribute reads as 0, which gives None and an empty suffix.
    switch (ta.getInt(R.styleable.TripGridItemView_units, 0)) {
      case 5: {
        setUnits(Units.ElapsedTime);
        break;
      }
      case 4: {
        setUnits(Units.Money);
        break;
      }
      case 3: {
        setUnits(Units.Speed);
        break;
      }
      case 2: {
        setUnits(Units.Distance);
        break;
      }
      case 1: {
        setUnits(Units.Percentage);
        break;
      }
      case 0: {
        setUnits(Units.None);
        break;
      }
    }

    ta.recycle();
  }

  public void setLabel(String label) {
    labelView.setText(label);
  }

  public void setValue(String value, Units units) {
    valueView.setText(value);
    setUnits(units);
  }

  /**
   * ElapsedTime always shows hrs, whatever the value, and None always shows nothing. Speed,
   * Distance, Percentage and Money show mph, mi, % or $ only when Utils.isNumeric accepts the
   * current value text; otherwise the suffix is empty.
   */
  private void setUnits(Units units) {
    String value = valueView.getText().toString();

    if (units == Units.None || units == Units.ElapsedTime || !Utils.isNumeric(value, true)) {
      if (units == Units.ElapsedTime) {
        unitsView.setText("hrs");
      } else {
        unitsView.setText("");
      }
    } else {
      switch (units) {
        case Speed: {
          unitsView.setText("mph");
          break;
        }
        case Distance: {
          unitsView.setText("mi");
          break;
        }
        case Percentage: {
          unitsView.setText("%");
          break;
        }
        case Money: {
          unitsView.setText("$");
          break;
        }
      }
    }
  }

  public Trip.PerfRating getPerfRating() {
    return perfRating;
  }

  /**
   * The rating must be non-null, because switching on a null enum throws NullPointerException.
   * None and any other unlisted rating give a transparent bar.
   */
  public void setPerfRating(Trip.PerfRating perfRating) {
    this.perfRating = perfRating;
    int color;

    switch (perfRating) {
      case Bad:
        color = R.color.metrics_red_value_color;
        break;
      case Warn:
        color = R.color.metrics_yellow_value_color;
        break;
      case Good:
        color = R.color.metrics_green_value_color;
        break;
      default:
        color = android.R.color.transparent;
    }

    // color holds a colour resource id, which is resolved to an actual colour value here.
    perfRatingView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
  }

  public enum Units {
    None, Percentage, Distance, Speed, Money, ElapsedTime
  }
}
