/*
 * Stores and loads four record types, VehicleLite, Account, UserAccount and User, in the SQLite
 * tables vehicle_lite, account, user_account and user through Room. Each write pairs an INSERT OR
 * REPLACE statement with a bind method that fills placeholders strictly by position, and every
 * public write method runs inside a transaction on the shared RoomDatabase. Reads borrow a pooled
 * RoomSQLiteQuery, look up column indexes once, then copy each cursor row into a new object,
 * converting timestamps, string arrays and tag or group lists through AppTypeConverter and 0/1
 * integers back into booleans. The Single and Flowable reads defer that work until subscription
 * and release their query only on finalization.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The four adapter fields are declared with the raw EntityInsertionAdapter type but hold typed
 * anonymous subclasses, so each insert call through them is an unchecked call on a raw type; this
 * annotation silences those warnings for the whole class rather than at every call site.
 */
@SuppressWarnings("unchecked")
public class AppDao_Impl extends AppDao {
  /**
   * The single database that every insert, delete, query and transaction in this class goes
   * through. It is also handed to each adapter, to the shared delete statement and to RxRoom, so
   * all of them use the same connection and the same change tracking that drives the Flowable
   * read.
   */
  private final RoomDatabase db;

  /**
   * One converter instance serves every instance-method conversion in this class: timestamps in
   * both directions and string arrays in both directions. Tag and group lists are converted
   * through static methods of the same class instead, so they never touch this field.
   */
  private final AppTypeConverter appTypeConverter = new AppTypeConverter();

  /**
   * Writes vehicle_lite rows. It is built once in the constructor and reused by both
   * insertVehicles overloads, so its SQL text and its bind method must always agree on the same 32
   * column positions.
   */
  private final EntityInsertionAdapter insertionAdapterOfVehicleLite;

  /**
   * Writes account rows, flattening the nested billing, subscription and plan objects into one
   * 33-column row; used only by insertAccount.
   */
  private final EntityInsertionAdapter insertionAdapterOfAccount;

  /**
   * Writes user_account rows with nine columns; used only by insertUserAccounts, which hands it
   * the whole list so every row goes through the same compiled statement.
   */
  private final EntityInsertionAdapter insertionAdapterOfUserAccount;

  /**
   * Writes the single-row-per-user table with 55 columns, 18 of which come from the nested driving
   * profile; used only by insertUser.
   */
  private final EntityInsertionAdapter insertionAdapterOfUser;

  /**
   * The compiled DELETE behind deleteAllVehicles. acquire hands out one shared compiled statement
   * and release gives it back, so every acquire must be matched by a release or the next caller
   * has to compile a fresh statement.
   */
  private final SharedSQLiteStatement preparedStmtOfDeleteAllVehicles;

  /**
   * Builds all four insertion adapters and the shared delete statement against the given database.
   * No SQL runs here; each statement is compiled only when it is first acquired, so constructing
   * this object is cheap and cannot fail on a schema problem.
   */
  public AppDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.insertionAdapterOfVehicleLite = new EntityInsertionAdapter<VehicleLite>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder numbers used in bind below: key is 1,
        // received_timestamp 2, nickname 3, and so on up to groups at 32. Adding or reordering a
        // column means changing both this list and every bind index after it. OR REPLACE means a
        // new row that clashes with an existing row on a unique or primary key deletes the old row
        // first, so writing the same vehicle twice overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `vehicle_lite`(`key`,`received_timestamp`,`nickname`,`mil_status`,`battery_volts`,`primary_driver_key`,`first_name`,`last_name`,`driver_key`,`profile_image`,`check_in_key`,`check_in_expiration`,`score`,`location_timestamp`,`latitude`,`longitude`,`speed_mph`,`motion_status`,`heading`,`image_url`,`model_name`,`model_year`,`make_name`,`trim_name`,`fuel_level`,`vin`,`odometer`,`odometer_um`,`has_active_trouble_codes`,`maintenance_due`,`tags`,`groups`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills all 32 placeholders from one vehicle. Each object getter is checked for null first
      // because bindString and the numeric binds cannot take a null; a null value is stored as SQL
      // NULL instead, which the read side then turns back into null.
      @Override
      public void bind(SupportSQLiteStatement stmt, VehicleLite value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        final String _tmp;
        // Timestamps are stored as the text the converter returns for them. Whatever string it
        // gives back is bound as is, and a null result is stored as NULL, so the column's format
        // is defined entirely by AppTypeConverter and must match what toOffsetDataTime reads back.
        _tmp = appTypeConverter.fromOffsetDateTime(value.getReceivedTimestamp());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getNickname() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getNickname());
        }
        if (value.getMilStatus() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMilStatus());
        }
        if (value.getBatteryVolts() == null) {
          stmt.bindNull(5);
        } else {
          // Battery voltage is a nullable Double; unboxing into bindDouble is only reached after
          // the null check, so a missing reading is stored as NULL rather than throwing a
          // NullPointerException.
          stmt.bindDouble(5, value.getBatteryVolts());
        }
        if (value.getPrimaryDriverKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPrimaryDriverKey());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLastName());
        }
        if (value.getDriverKey() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDriverKey());
        }
        if (value.getProfileImageUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProfileImageUrl());
        }
        if (value.getCheckinKey() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCheckinKey());
        }
        final String _tmp_1;
        _tmp_1 = appTypeConverter.fromOffsetDateTime(value.getExpires());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        if (value.getScore() == null) {
          stmt.bindNull(13);
        } else {
          // Score is an Integer widened to long for bindLong. The read side restores it with
          // getInt, so only values that fit in an int survive a round trip unchanged.
          stmt.bindLong(13, value.getScore());
        }
        final String _tmp_2;
        _tmp_2 = appTypeConverter.fromOffsetDateTime(value.getLocationTimestamp());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindDouble(15, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.getLongitude());
        }
        if (value.getSpeedMph() == null) {
          stmt.bindNull(17);
        } else {
          // Speed is bound as a double but getAllVehicles reads it back with getFloat, so any
          // precision beyond a float is lost on a round trip; for example a stored 12.3456789012
          // comes back as the nearest float value.
          stmt.bindDouble(17, value.getSpeedMph());
        }
        if (value.getMotionStatus() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getMotionStatus());
        }
        if (value.getHeading() == null) {
          stmt.bindNull(19);
        } else {
          // Heading is an Integer; null becomes NULL and any other value is widened to long, as
          // with score above.
          stmt.bindLong(19, value.getHeading());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getImageUrl());
        }
        if (value.getModelName() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getModelName());
        }
        if (value.getModelYear() == null) {
          stmt.bindNull(22);
        } else {
          // Model year is bound as a long and read back with getInt, keeping null and zero
          // distinct through the isNull check on the read side.
          stmt.bindLong(22, value.getModelYear());
        }
        if (value.getMakeName() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getMakeName());
        }
        if (value.getTrimName() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getTrimName());
        }
        if (value.getFuelLevel() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, value.getFuelLevel());
        }
        if (value.getVin() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getVin());
        }
        if (value.getOdometer() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindLong(27, value.getOdometer());
        }
        if (value.getOdometerUm() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getOdometerUm());
        }
        // A nullable Boolean takes two steps to reach the statement: first it becomes an Integer
        // so that null can be carried, then that Integer is bound with bindLong or bindNull. So
        // Boolean.TRUE is stored as 1, Boolean.FALSE as 0 and null as NULL, three distinct states
        // the read side restores.
        final Integer _tmp_3;
        if (value.getHasActiveTroubleCodes() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.getHasActiveTroubleCodes() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindLong(29, _tmp_3);
        }
        final Integer _tmp_4;
        // Same three-state encoding as the trouble-code flag above, for column 30: true becomes 1,
        // false becomes 0 and null becomes NULL.
        if (value.getMaintenanceDue() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.getMaintenanceDue() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindLong(30, _tmp_4);
        }
        final String _tmp_5;
        // The tag list goes through a static converter, unlike the timestamps above. Its string
        // form is exactly what getAllVehicles and the Flowable later pass to stringToTagList, so
        // the two static methods must agree on the format or tags will not survive a round trip.
        _tmp_5 = AppTypeConverter.tagListToString(value.getTags());
        if (_tmp_5 == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp_5);
        }
        final String _tmp_6;
        // Groups are encoded the same way as tags but with their own pair of static converters,
        // groupListToString here and stringToGroupList on the read side, bound to the last
        // placeholder, 32.
        _tmp_6 = AppTypeConverter.groupListToString(value.getGroups());
        if (_tmp_6 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_6);
        }
      }
    };
    this.insertionAdapterOfAccount = new EntityInsertionAdapter<Account>(__db) {
      @Override
      public String createQuery() {
        // 33 columns: 1 to 12 come from Account itself, 13 to 18 from its BillingInfo, 19 to 27
        // from its Subscription and 28 to 33 from that subscription's Plan. Nested column names
        // join a prefix to the field's own column name with no separator, for example billing_info
        // plus last_four gives billing_infolast_four, and subscription plus plan plus price_cents
        // gives subscriptionplanprice_cents.
        return "INSERT OR REPLACE INTO `account`(`key`,`id`,`owner_key`,`user_count`,`is_premium`,`partner_key`,`partner_name`,`nickname`,`planned_usage`,`setup_complete`,`updated`,`created`,`billing_infobilling_type`,`billing_infocard_type`,`billing_infolast_four`,`billing_infoexpiration_month`,`billing_infoexpiration_year`,`billing_infoupdated`,`subscriptionid`,`subscriptionurl`,`subscriptionstatus`,`subscriptionstarted_at`,`subscriptionends_at`,`subscriptioncurrent_period_started_at`,`subscriptioncurrent_period_ends_at`,`subscriptionquantity`,`subscriptionrecurring_quantity`,`subscriptionplansku`,`subscriptionplanname`,`subscriptionplandescription`,`subscriptionplanprice_cents`,`subscriptionplaninterval_type`,`subscriptionplaninterval_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one account by position. Top-level fields come first, then the nested objects are
      // walked depth first, and every nested branch binds NULL to its whole range when the object
      // is missing, so all 33 placeholders are set on every path.
      @Override
      public void bind(SupportSQLiteStatement stmt, Account value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getId());
        }
        if (value.getOwnerKey() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getOwnerKey());
        }
        if (value.getUserCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getUserCount());
        }
        // The premium flag uses the same three-state encoding as the vehicle flags: true is 1,
        // false is 0, null is NULL, and getAccount reads it back the same way.
        final Integer _tmp;
        if (value.getPremium() == null) {
          _tmp = null;
        } else {
          _tmp = value.getPremium() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getPartnerKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPartnerKey());
        }
        if (value.getPartnerName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPartnerName());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNickname());
        }
        final String _tmp_1;
        // Planned usage is a string array stored as one text value; the converter's toStringArray
        // undoes this on read, so the two methods must keep the same format.
        _tmp_1 = appTypeConverter.fromStringArray(value.getPlannedUsage());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = appTypeConverter.fromOffsetDateTime(value.getSetupComplete());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = appTypeConverter.fromOffsetDateTime(value.getUpdated());
        if (_tmp_3 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = appTypeConverter.fromOffsetDateTime(value.getCreated());
        if (_tmp_4 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_4);
        }
        // The nested BillingInfo is flattened into columns 13 to 18. When it is null all six are
        // bound NULL, which is also how a BillingInfo whose six fields are all null is stored, so
        // getAccount cannot tell the two apart and gives back null for both.
        final Account.BillingInfo _tmpBillingInfo = value.getBillingInfo();
        if (_tmpBillingInfo != null) {
          if (_tmpBillingInfo.getBillingType() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpBillingInfo.getBillingType());
          }
          if (_tmpBillingInfo.getCardType() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpBillingInfo.getCardType());
          }
          if (_tmpBillingInfo.getLastFour() == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpBillingInfo.getLastFour());
          }
          if (_tmpBillingInfo.getExpirationMonth() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindLong(16, _tmpBillingInfo.getExpirationMonth());
          }
          if (_tmpBillingInfo.getExpirationYear() == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindLong(17, _tmpBillingInfo.getExpirationYear());
          }
          final String _tmp_5;
          _tmp_5 = appTypeConverter.fromOffsetDateTime(_tmpBillingInfo.getUpdated());
          if (_tmp_5 == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmp_5);
          }
        } else {
          // The else branch writes NULL to exactly the range the if branch fills, 13 to 18, so
          // that no placeholder in that range is left unset when the account has no billing info.
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
        }
        // The nested Subscription owns columns 19 to 33: its own nine fields in 19 to 27 and its
        // Plan in 28 to 33. The plan can only be reached through the subscription, which is why
        // the plan block sits inside this one.
        final Account.Subscription _tmpSubscription = value.getSubscription();
        if (_tmpSubscription != null) {
          if (_tmpSubscription.getId() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpSubscription.getId());
          }
          if (_tmpSubscription.getUrl() == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpSubscription.getUrl());
          }
          if (_tmpSubscription.getStatus() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpSubscription.getStatus());
          }
          final String _tmp_6;
          // Subscription start, end and current-period boundaries are four separate timestamps,
          // each converted to text on its own and each able to be NULL independently of the
          // others.
          _tmp_6 = appTypeConverter.fromOffsetDateTime(_tmpSubscription.getStartedAt());
          if (_tmp_6 == null) {
            stmt.bindNull(22);
          } else {
            stmt.bindString(22, _tmp_6);
          }
          final String _tmp_7;
          _tmp_7 = appTypeConverter.fromOffsetDateTime(_tmpSubscription.getEndsAt());
          if (_tmp_7 == null) {
            stmt.bindNull(23);
          } else {
            stmt.bindString(23, _tmp_7);
          }
          final String _tmp_8;
          _tmp_8 = appTypeConverter.fromOffsetDateTime(_tmpSubscription.getCurrentPeriodStartedAt());
          if (_tmp_8 == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmp_8);
          }
          final String _tmp_9;
          _tmp_9 = appTypeConverter.fromOffsetDateTime(_tmpSubscription.getCurrentPeriodEndsAt());
          if (_tmp_9 == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmp_9);
          }
          if (_tmpSubscription.getQuantity() == null) {
            stmt.bindNull(26);
          } else {
            stmt.bindLong(26, _tmpSubscription.getQuantity());
          }
          if (_tmpSubscription.getRecurringQuantity() == null) {
            stmt.bindNull(27);
          } else {
            stmt.bindLong(27, _tmpSubscription.getRecurringQuantity());
          }
          // A subscription without a plan still binds its own columns 19 to 27 normally and writes
          // NULL only to the plan range 28 to 33; on read, getAccount then builds a Subscription
          // whose plan is null.
          final Account.Plan _tmpPlan = _tmpSubscription.getPlan();
          if (_tmpPlan != null) {
            if (_tmpPlan.getSku() == null) {
              stmt.bindNull(28);
            } else {
              stmt.bindString(28, _tmpPlan.getSku());
            }
            if (_tmpPlan.getName() == null) {
              stmt.bindNull(29);
            } else {
              stmt.bindString(29, _tmpPlan.getName());
            }
            if (_tmpPlan.getDescription() == null) {
              stmt.bindNull(30);
            } else {
              stmt.bindString(30, _tmpPlan.getDescription());
            }
            if (_tmpPlan.getPriceCents() == null) {
              stmt.bindNull(31);
            } else {
              // Price in cents is an Integer bound as a long; zero and null stay distinct because
              // null takes the bindNull path.
              stmt.bindLong(31, _tmpPlan.getPriceCents());
            }
            if (_tmpPlan.getIntervalType() == null) {
              stmt.bindNull(32);
            } else {
              stmt.bindString(32, _tmpPlan.getIntervalType());
            }
            if (_tmpPlan.getIntervalCount() == null) {
              stmt.bindNull(33);
            } else {
              stmt.bindLong(33, _tmpPlan.getIntervalCount());
            }
          } else {
            stmt.bindNull(28);
            stmt.bindNull(29);
            stmt.bindNull(30);
            stmt.bindNull(31);
            stmt.bindNull(32);
            stmt.bindNull(33);
          }
        } else {
          // A missing subscription nulls all 15 columns from 19 to 33 at once, including the plan
          // range, because there is no plan object to read when its parent is absent.
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
          stmt.bindNull(29);
          stmt.bindNull(30);
          stmt.bindNull(31);
          stmt.bindNull(32);
          stmt.bindNull(33);
        }
      }
    };
    this.insertionAdapterOfUserAccount = new EntityInsertionAdapter<UserAccount>(__db) {
      @Override
      public String createQuery() {
        // Mapping is by position, not by name: getName fills partner_name, getImageUrl fills
        // partner_image_url, getFirstName user_first_name, getLastName user_last_name, getRole
        // user_role and getNickName nickname. getUserAccounts repeats the same column-to-setter
        // pairing, so changing one side means changing the other.
        return "INSERT OR REPLACE INTO `user_account`(`id`,`partner_name`,`partner_image_url`,`user_first_name`,`user_last_name`,`user_role`,`nickname`,`status`,`locked`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Binds one user-account row; every text field uses the usual null check, and only the
      // locked flag needs the Boolean-to-Integer step.
      @Override
      public void bind(SupportSQLiteStatement stmt, UserAccount value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getImageUrl());
        }
        if (value.getFirstName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFirstName());
        }
        if (value.getLastName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastName());
        }
        if (value.getRole() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getRole());
        }
        if (value.getNickName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getNickName());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getStatus());
        }
        // Locked uses the three-state Boolean encoding: true is 1, false is 0 and null is NULL,
        // read back by getUserAccounts as true, false or null.
        final Integer _tmp;
        if (value.getLocked() == null) {
          _tmp = null;
        } else {
          _tmp = value.getLocked() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
      }
    };
    this.insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // 55 columns: 1 to 37 come from User's own fields and 38 to 55 from its DrivingProfile,
        // whose column names join the driving_profile prefix with no separator, for example
        // driving_profile plus last_trip_key gives driving_profilelast_trip_key.
        return "INSERT OR REPLACE INTO `user`(`key`,`id`,`auth_providers`,`account_id`,`account_key`,`first_name`,`last_name`,`email`,`facebook_id`,`sms_phone_number`,`push_notification`,`email_notification`,`vehicle_health_events`,`hard_braking_events`,`over_speed_events`,`vehicle_location_events`,`vehicle_maintenance_events`,`vehicle_schedule_events`,`marketing_opt_out`,`location_events`,`speed_threshold`,`speed_threshold_um`,`profile_image`,`location_sharing`,`primary_phone_id`,`partner_name`,`account_role`,`notifications_updated`,`invites_updated`,`trip_events`,`low_fuel_events`,`low_fuel_threshold`,`device_events`,`crash_events`,`badge_events`,`created`,`updated`,`driving_profilepersonality_name`,`driving_profilepersonality_image_url`,`driving_profilepersonality_updated`,`driving_profilepersonality_description`,`driving_profilescore_hardbrake`,`driving_profilescore_idletime`,`driving_profilescore_hardaccel`,`driving_profilescore_overspeed`,`driving_profilescore_nightdriving`,`driving_profilescore_total`,`driving_profilescore_updated`,`driving_profiletrend_nightdriving`,`driving_profiletrend_overspeed`,`driving_profiletrend_idletime`,`driving_profiletrend_total`,`driving_profiletrend_hardbreak`,`driving_profiletrend_hardaccel`,`driving_profilelast_trip_key`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Unlike the other three types, User and its DrivingProfile are read through public fields
      // here, not getters, so renaming one of those fields breaks this method as well as the two
      // user reads.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        final String _tmp;
        // Auth providers are a string array stored as one text value through the same converter
        // pair used for the account's planned usage.
        _tmp = appTypeConverter.fromStringArray(value.authProviders);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.accountId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.accountId);
        }
        if (value.accountKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.accountKey);
        }
        if (value.firstName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.lastName);
        }
        if (value.email == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.email);
        }
        if (value.facebookId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.facebookId);
        }
        if (value.phone == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.phone);
        }
        // Primitive boolean fields cannot be null, so they skip the null check and always store 1
        // or 0. The same holds for columns 12 to 15, 19, 20 and 33 to 35; none of them ever
        // receives NULL from this method.
        final int _tmp_1;
        _tmp_1 = value.pushNotification ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.emailNotification ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.vehicleHealthNotification ? 1 : 0;
        stmt.bindLong(13, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.hardBreakNotification ? 1 : 0;
        stmt.bindLong(14, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.overSpeedNotification ? 1 : 0;
        stmt.bindLong(15, _tmp_5);
        // These event settings are strings, not booleans, so unlike the notification flags around
        // them they can be stored as NULL and come back as null.
        if (value.vehicleLocationEvents == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.vehicleLocationEvents);
        }
        if (value.vehicleMaintenanceEvents == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.vehicleMaintenanceEvents);
        }
        if (value.vehicleSchedluleEvents == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.vehicleSchedluleEvents);
        }
        final int _tmp_6;
        _tmp_6 = value.marketingOptOut ? 1 : 0;
        stmt.bindLong(19, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.userLocationEvents ? 1 : 0;
        stmt.bindLong(20, _tmp_7);
        // speedThreshold is a primitive double and is always bound, 0.0 included, so this path
        // never writes NULL to speed_threshold; the same applies to low_fuel_threshold at position
        // 32.
        stmt.bindDouble(21, value.speedThreshold);
        if (value.speedThresholdUm == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.speedThresholdUm);
        }
        if (value.profilePicture == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.profilePicture);
        }
        if (value.locationSharing == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.locationSharing);
        }
        if (value.primaryPhoneId == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.primaryPhoneId);
        }
        if (value.partnerName == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.partnerName);
        }
        if (value.accountRole == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.accountRole);
        }
        final String _tmp_8;
        // Notification and invite update times are converted to text like every other timestamp; a
        // null result from the converter becomes NULL.
        _tmp_8 = appTypeConverter.fromOffsetDateTime(value.notificationsUpdatedAt);
        if (_tmp_8 == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, _tmp_8);
        }
        final String _tmp_9;
        _tmp_9 = appTypeConverter.fromOffsetDateTime(value.invitesUpdatedAt);
        if (_tmp_9 == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, _tmp_9);
        }
        if (value.tripEvents == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.tripEvents);
        }
        if (value.lowFuelEvents == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.lowFuelEvents);
        }
        stmt.bindDouble(32, value.lowFuelTankThreshold);
        final int _tmp_10;
        _tmp_10 = value.deviceEvents ? 1 : 0;
        stmt.bindLong(33, _tmp_10);
        final int _tmp_11;
        _tmp_11 = value.crashAlertNotification ? 1 : 0;
        stmt.bindLong(34, _tmp_11);
        final int _tmp_12;
        _tmp_12 = value.badgeEvents ? 1 : 0;
        stmt.bindLong(35, _tmp_12);
        final String _tmp_13;
        _tmp_13 = appTypeConverter.fromOffsetDateTime(value.created);
        if (_tmp_13 == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, _tmp_13);
        }
        final String _tmp_14;
        _tmp_14 = appTypeConverter.fromOffsetDateTime(value.updated);
        if (_tmp_14 == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp_14);
        }
        // The nested DrivingProfile fills positions 38 to 55. When it is null all 18 are bound
        // NULL, and because getUser treats a row whose 18 profile columns are all NULL as having
        // no profile, an all-null profile and a missing one read back the same way, as null.
        final User.DrivingProfile _tmpDrivingProfile = value.drivingProfile;
        if (_tmpDrivingProfile != null) {
          if (_tmpDrivingProfile.personalityName == null) {
            stmt.bindNull(38);
          } else {
            stmt.bindString(38, _tmpDrivingProfile.personalityName);
          }
          if (_tmpDrivingProfile.personalityImageUrl == null) {
            stmt.bindNull(39);
          } else {
            stmt.bindString(39, _tmpDrivingProfile.personalityImageUrl);
          }
          final String _tmp_15;
          _tmp_15 = appTypeConverter.fromOffsetDateTime(_tmpDrivingProfile.personalityUpdated);
          if (_tmp_15 == null) {
            stmt.bindNull(40);
          } else {
            stmt.bindString(40, _tmp_15);
          }
          if (_tmpDrivingProfile.personalityDescription == null) {
            stmt.bindNull(41);
          } else {
            stmt.bindString(41, _tmpDrivingProfile.personalityDescription);
          }
          // Score and trend values are nullable Integers bound as longs; null takes bindNull so a
          // missing score is not confused with a score of 0.
          if (_tmpDrivingProfile.scoreHardBrake == null) {
            stmt.bindNull(42);
          } else {
            stmt.bindLong(42, _tmpDrivingProfile.scoreHardBrake);
          }
          if (_tmpDrivingProfile.scoreIdleTime == null) {
            stmt.bindNull(43);
          } else {
            stmt.bindLong(43, _tmpDrivingProfile.scoreIdleTime);
          }
          if (_tmpDrivingProfile.scoreHardAccel == null) {
            stmt.bindNull(44);
          } else {
            stmt.bindLong(44, _tmpDrivingProfile.scoreHardAccel);
          }
          if (_tmpDrivingProfile.scoreOverSpeed == null) {
            stmt.bindNull(45);
          } else {
            stmt.bindLong(45, _tmpDrivingProfile.scoreOverSpeed);
          }
          if (_tmpDrivingProfile.scoreNightDriving == null) {
            stmt.bindNull(46);
          } else {
            stmt.bindLong(46, _tmpDrivingProfile.scoreNightDriving);
          }
          if (_tmpDrivingProfile.scoreTotal == null) {
            stmt.bindNull(47);
          } else {
            stmt.bindLong(47, _tmpDrivingProfile.scoreTotal);
          }
          final String _tmp_16;
          _tmp_16 = appTypeConverter.fromOffsetDateTime(_tmpDrivingProfile.scoreUpdated);
          if (_tmp_16 == null) {
            stmt.bindNull(48);
          } else {
            stmt.bindString(48, _tmp_16);
          }
          if (_tmpDrivingProfile.trendNightDriving == null) {
            stmt.bindNull(49);
          } else {
            stmt.bindLong(49, _tmpDrivingProfile.trendNightDriving);
          }
          if (_tmpDrivingProfile.trendOverSpeed == null) {
            stmt.bindNull(50);
          } else {
            stmt.bindLong(50, _tmpDrivingProfile.trendOverSpeed);
          }
          if (_tmpDrivingProfile.trendIdleTime == null) {
            stmt.bindNull(51);
          } else {
            stmt.bindLong(51, _tmpDrivingProfile.trendIdleTime);
          }
          if (_tmpDrivingProfile.trendTotal == null) {
            stmt.bindNull(52);
          } else {
            stmt.bindLong(52, _tmpDrivingProfile.trendTotal);
          }
          // The trendHardBrake field is written to the column spelled
          // driving_profiletrend_hardbreak; the read side maps that column back to trendHardBrake,
          // so the spelling difference is internal to this class.
          if (_tmpDrivingProfile.trendHardBrake == null) {
            stmt.bindNull(53);
          } else {
            stmt.bindLong(53, _tmpDrivingProfile.trendHardBrake);
          }
          if (_tmpDrivingProfile.trendHardAccel == null) {
            stmt.bindNull(54);
          } else {
            stmt.bindLong(54, _tmpDrivingProfile.trendHardAccel);
          }
          if (_tmpDrivingProfile.lastTripKey == null) {
            stmt.bindNull(55);
          } else {
            stmt.bindString(55, _tmpDrivingProfile.lastTripKey);
          }
        } else {
          // With no profile object, each of the 18 profile placeholders still has to be bound, so
          // every one from 38 through 55 is set to NULL explicitly.
          stmt.bindNull(38);
          stmt.bindNull(39);
          stmt.bindNull(40);
          stmt.bindNull(41);
          stmt.bindNull(42);
          stmt.bindNull(43);
          stmt.bindNull(44);
          stmt.bindNull(45);
          stmt.bindNull(46);
          stmt.bindNull(47);
          stmt.bindNull(48);
          stmt.bindNull(49);
          stmt.bindNull(50);
          stmt.bindNull(51);
          stmt.bindNull(52);
          stmt.bindNull(53);
          stmt.bindNull(54);
          stmt.bindNull(55);
        }
      }
    };
    // Held as a shared statement so repeated deleteAllVehicles calls reuse one compiled DELETE
    // instead of compiling it every time.
    this.preparedStmtOfDeleteAllVehicles = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in vehicle_lite is removed; an empty table is not an
        // error.
        final String _query = "DELETE FROM vehicle_lite";
        return _query;
      }
    };
  }

  /**
   * Inserts all given vehicles in one transaction, so either every row is written or, if any
   * insert throws, none is kept. An empty array just opens and commits an empty transaction.
   */
  @Override
  public void insertVehicles(VehicleLite... vehicles) {
    this.db.beginTransaction();
    try {
      insertionAdapterOfVehicleLite.insert(vehicles);
      // Reached only after every insert has returned; an exception skips this line, so
      // endTransaction below rolls back instead of committing.
      this.db.setTransactionSuccessful();
    } finally {
      // Runs on every path: it commits when the transaction was marked successful and rolls back
      // otherwise. Without it the transaction would stay open on this thread and block later
      // writes.
      this.db.endTransaction();
    }
  }

  /**
   * Same as the array overload but for a list; the adapter iterates the list and binds each
   * vehicle in turn inside the one transaction.
   */
  @Override
  public void insertVehicles(List<VehicleLite> vehicles) {
    this.db.beginTransaction();
    try {
      insertionAdapterOfVehicleLite.insert(vehicles);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Writes a single account, replacing any row it clashes with on a unique or primary key; the
   * transaction makes the write all-or-nothing even though it is one statement.
   */
  @Override
  public void insertAccount(Account account) {
    this.db.beginTransaction();
    try {
      insertionAdapterOfAccount.insert(account);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Writes every user account in the list inside one transaction, so a failure part way through
   * leaves the table as it was before the call.
   */
  @Override
  public void insertUserAccounts(List<UserAccount> userAccounts) {
    this.db.beginTransaction();
    try {
      insertionAdapterOfUserAccount.insert(userAccounts);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Writes a single user row, with its driving profile flattened into the same row, under its own
   * transaction.
   */
  @Override
  public void insertUser(User user) {
    this.db.beginTransaction();
    try {
      insertionAdapterOfUser.insert(user);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Runs the inherited replaceVehicles inside one transaction, so whatever that method does,
   * including any calls back into this class's delete or insert methods, whose own transactions
   * then nest inside this one, is committed or rolled back as a whole. Other connections therefore
   * see either the old rows or the new ones from this path.
   */
  @Override
  public void replaceVehicles(List<VehicleLite> vehicleLites) {
    this.db.beginTransaction();
    try {
      super.replaceVehicles(vehicleLites);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAllVehicles() {
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends, so it goes back for reuse even if the delete throws.
    final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAllVehicles.acquire();
    this.db.beginTransaction();
    try {
      // Executes the DELETE; the affected-row count it returns is not used, so callers cannot
      // learn how many vehicles were removed.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      preparedStmtOfDeleteAllVehicles.release(_stmt);
    }
  }

  /**
   * Runs synchronously on the calling thread and returns every vehicle row as a new list. An empty
   * table gives an empty list, never null, and the rows come back in whatever order SQLite returns
   * them since the query has no ORDER BY.
   */
  @Override
  public List<VehicleLite> getAllVehicles() {
    final String _sql = "SELECT * FROM vehicle_lite";
    // Borrows a pooled query object with zero bind arguments; it is given back in the finally
    // block once the cursor has been read and closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up once, before the row loop, so each row is read by index only.
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, which makes
      // a schema mismatch fail at once rather than read the wrong data.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfReceivedTimestamp = _cursor.getColumnIndexOrThrow("received_timestamp");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfMilStatus = _cursor.getColumnIndexOrThrow("mil_status");
      final int _cursorIndexOfBatteryVolts = _cursor.getColumnIndexOrThrow("battery_volts");
      final int _cursorIndexOfPrimaryDriverKey = _cursor.getColumnIndexOrThrow("primary_driver_key");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfDriverKey = _cursor.getColumnIndexOrThrow("driver_key");
      final int _cursorIndexOfProfileImage = _cursor.getColumnIndexOrThrow("profile_image");
      final int _cursorIndexOfCheckInKey = _cursor.getColumnIndexOrThrow("check_in_key");
      final int _cursorIndexOfCheckInExpiration = _cursor.getColumnIndexOrThrow("check_in_expiration");
      final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
      final int _cursorIndexOfLocationTimestamp = _cursor.getColumnIndexOrThrow("location_timestamp");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfSpeedMph = _cursor.getColumnIndexOrThrow("speed_mph");
      final int _cursorIndexOfMotionStatus = _cursor.getColumnIndexOrThrow("motion_status");
      final int _cursorIndexOfHeading = _cursor.getColumnIndexOrThrow("heading");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("model_name");
      final int _cursorIndexOfModelYear = _cursor.getColumnIndexOrThrow("model_year");
      final int _cursorIndexOfMakeName = _cursor.getColumnIndexOrThrow("make_name");
      final int _cursorIndexOfTrimName = _cursor.getColumnIndexOrThrow("trim_name");
      final int _cursorIndexOfFuelLevel = _cursor.getColumnIndexOrThrow("fuel_level");
      final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
      final int _cursorIndexOfOdometer = _cursor.getColumnIndexOrThrow("odometer");
      final int _cursorIndexOfOdometerUm = _cursor.getColumnIndexOrThrow("odometer_um");
      final int _cursorIndexOfHasActiveTroubleCodes = _cursor.getColumnIndexOrThrow("has_active_trouble_codes");
      final int _cursorIndexOfMaintenanceDue = _cursor.getColumnIndexOrThrow("maintenance_due");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
      // The list is sized from the cursor's row count so adding rows never has to grow it; with 0
      // rows it is simply empty.
      final List<VehicleLite> _result = new ArrayList<VehicleLite>(_cursor.getCount());
      // moveToNext starts before the first row, so the first call lands on row 0 and the loop ends
      // after the last row; with an empty cursor the body never runs.
      while(_cursor.moveToNext()) {
        final VehicleLite _item;
        _item = new VehicleLite();
        final String _tmpKey;
        // getString returns null for a NULL column, so text fields need no isNull check and null
        // survives the round trip directly.
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _item.setKey(_tmpKey);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfReceivedTimestamp);
        // The stored text is handed back to the converter's toOffsetDataTime; a NULL column
        // arrives there as null, and the result is whatever the converter makes of it.
        _item.setReceivedTimestamp(appTypeConverter.toOffsetDataTime(_tmp));
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _item.setNickname(_tmpNickname);
        final String _tmpMilStatus;
        _tmpMilStatus = _cursor.getString(_cursorIndexOfMilStatus);
        _item.setMilStatus(_tmpMilStatus);
        final Double _tmpBatteryVolts;
        // Numeric columns check isNull first because getDouble on a NULL column yields 0.0 rather
        // than null; this keeps a missing battery reading distinct from 0 volts.
        if (_cursor.isNull(_cursorIndexOfBatteryVolts)) {
          _tmpBatteryVolts = null;
        } else {
          _tmpBatteryVolts = _cursor.getDouble(_cursorIndexOfBatteryVolts);
        }
        _item.setBatteryVolts(_tmpBatteryVolts);
        final String _tmpPrimaryDriverKey;
        _tmpPrimaryDriverKey = _cursor.getString(_cursorIndexOfPrimaryDriverKey);
        _item.setPrimaryDriverKey(_tmpPrimaryDriverKey);
        final String _tmpFirstName;
        _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
        _item.setFirstName(_tmpFirstName);
        final String _tmpLastName;
        _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
        _item.setLastName(_tmpLastName);
        final String _tmpDriverKey;
        _tmpDriverKey = _cursor.getString(_cursorIndexOfDriverKey);
        _item.setDriverKey(_tmpDriverKey);
        final String _tmpProfileImageUrl;
        _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImage);
        _item.setProfileImageUrl(_tmpProfileImageUrl);
        final String _tmpCheckinKey;
        _tmpCheckinKey = _cursor.getString(_cursorIndexOfCheckInKey);
        _item.setCheckinKey(_tmpCheckinKey);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCheckInExpiration);
        _item.setExpires(appTypeConverter.toOffsetDataTime(_tmp_1));
        final Integer _tmpScore;
        if (_cursor.isNull(_cursorIndexOfScore)) {
          _tmpScore = null;
        } else {
          _tmpScore = _cursor.getInt(_cursorIndexOfScore);
        }
        _item.setScore(_tmpScore);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocationTimestamp);
        _item.setLocationTimestamp(appTypeConverter.toOffsetDataTime(_tmp_2));
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        _item.setLatitude(_tmpLatitude);
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        _item.setLongitude(_tmpLongitude);
        final Float _tmpSpeedMph;
        if (_cursor.isNull(_cursorIndexOfSpeedMph)) {
          _tmpSpeedMph = null;
        } else {
          // Read with getFloat even though it was bound as a double, so the value comes back
          // narrowed to float precision.
          _tmpSpeedMph = _cursor.getFloat(_cursorIndexOfSpeedMph);
        }
        _item.setSpeedMph(_tmpSpeedMph);
        final String _tmpMotionStatus;
        _tmpMotionStatus = _cursor.getString(_cursorIndexOfMotionStatus);
        _item.setMotionStatus(_tmpMotionStatus);
        final Integer _tmpHeading;
        if (_cursor.isNull(_cursorIndexOfHeading)) {
          _tmpHeading = null;
        } else {
          _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
        }
        _item.setHeading(_tmpHeading);
        final String _tmpImageUrl;
        _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImageUrl(_tmpImageUrl);
        final String _tmpModelName;
        _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
        _item.setModelName(_tmpModelName);
        final Integer _tmpModelYear;
        if (_cursor.isNull(_cursorIndexOfModelYear)) {
          _tmpModelYear = null;
        } else {
          _tmpModelYear = _cursor.getInt(_cursorIndexOfModelYear);
        }
        _item.setModelYear(_tmpModelYear);
        final String _tmpMakeName;
        _tmpMakeName = _cursor.getString(_cursorIndexOfMakeName);
        _item.setMakeName(_tmpMakeName);
        final String _tmpTrimName;
        _tmpTrimName = _cursor.getString(_cursorIndexOfTrimName);
        _item.setTrimName(_tmpTrimName);
        final Integer _tmpFuelLevel;
        if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
          _tmpFuelLevel = null;
        } else {
          _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
        }
        _item.setFuelLevel(_tmpFuelLevel);
        final String _tmpVin;
        _tmpVin = _cursor.getString(_cursorIndexOfVin);
        _item.setVin(_tmpVin);
        final Integer _tmpOdometer;
        if (_cursor.isNull(_cursorIndexOfOdometer)) {
          _tmpOdometer = null;
        } else {
          // Read with getInt, so the stored odometer value has to fit in an int to come back
          // unchanged.
          _tmpOdometer = _cursor.getInt(_cursorIndexOfOdometer);
        }
        _item.setOdometer(_tmpOdometer);
        final String _tmpOdometerUm;
        _tmpOdometerUm = _cursor.getString(_cursorIndexOfOdometerUm);
        _item.setOdometerUm(_tmpOdometerUm);
        final Boolean _tmpHasActiveTroubleCodes;
        final Integer _tmp_3;
        // Booleans are restored in two steps: NULL becomes a null Integer and then a null Boolean;
        // any stored integer becomes true if non-zero. For example 0 gives false, 1 gives true,
        // and any other non-zero value such as 2 also gives true.
        if (_cursor.isNull(_cursorIndexOfHasActiveTroubleCodes)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getInt(_cursorIndexOfHasActiveTroubleCodes);
        }
        if (_tmp_3 == null) {
          _tmpHasActiveTroubleCodes = null;
        } else {
          _tmpHasActiveTroubleCodes = _tmp_3 != 0;
        }
        _item.setHasActiveTroubleCodes(_tmpHasActiveTroubleCodes);
        final Boolean _tmpMaintenanceDue;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfMaintenanceDue)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfMaintenanceDue);
        }
        if (_tmp_4 == null) {
          _tmpMaintenanceDue = null;
        } else {
          _tmpMaintenanceDue = _tmp_4 != 0;
        }
        _item.setMaintenanceDue(_tmpMaintenanceDue);
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfTags);
        // Tags and groups are decoded with the static converters that match tagListToString and
        // groupListToString in the insert adapter.
        _item.setTags(AppTypeConverter.stringToTagList(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfGroups);
        _item.setGroups(AppTypeConverter.stringToGroupList(_tmp_6));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even if a conversion throws, so neither
      // the cursor nor the pooled query object is leaked.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a stream that runs this query when subscribed and again each time a write to
   * vehicle_lite is reported through the database's change tracking, emitting a freshly built list
   * each time; an empty table emits an empty list.
   */
  @Override
  public Flowable<List<VehicleLite>> getAllVehiclesFlowable() {
    final String _sql = "SELECT * FROM vehicle_lite";
    // Acquired once here and shared by every run of the callable below, so it cannot be released
    // after a single query; it goes back to the pool only from finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells RxRoom which table changes trigger a re-query; only vehicle_lite
    // is listed because that is the only table this query reads.
    return RxRoom.createFlowable(db, new String[]{"vehicle_lite"}, new Callable<List<VehicleLite>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<VehicleLite> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
          final int _cursorIndexOfReceivedTimestamp = _cursor.getColumnIndexOrThrow("received_timestamp");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfMilStatus = _cursor.getColumnIndexOrThrow("mil_status");
          final int _cursorIndexOfBatteryVolts = _cursor.getColumnIndexOrThrow("battery_volts");
          final int _cursorIndexOfPrimaryDriverKey = _cursor.getColumnIndexOrThrow("primary_driver_key");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
          final int _cursorIndexOfDriverKey = _cursor.getColumnIndexOrThrow("driver_key");
          final int _cursorIndexOfProfileImage = _cursor.getColumnIndexOrThrow("profile_image");
          final int _cursorIndexOfCheckInKey = _cursor.getColumnIndexOrThrow("check_in_key");
          final int _cursorIndexOfCheckInExpiration = _cursor.getColumnIndexOrThrow("check_in_expiration");
          final int _cursorIndexOfScore = _cursor.getColumnIndexOrThrow("score");
          final int _cursorIndexOfLocationTimestamp = _cursor.getColumnIndexOrThrow("location_timestamp");
          final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
          final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
          final int _cursorIndexOfSpeedMph = _cursor.getColumnIndexOrThrow("speed_mph");
          final int _cursorIndexOfMotionStatus = _cursor.getColumnIndexOrThrow("motion_status");
          final int _cursorIndexOfHeading = _cursor.getColumnIndexOrThrow("heading");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
          final int _cursorIndexOfModelName = _cursor.getColumnIndexOrThrow("model_name");
          final int _cursorIndexOfModelYear = _cursor.getColumnIndexOrThrow("model_year");
          final int _cursorIndexOfMakeName = _cursor.getColumnIndexOrThrow("make_name");
          final int _cursorIndexOfTrimName = _cursor.getColumnIndexOrThrow("trim_name");
          final int _cursorIndexOfFuelLevel = _cursor.getColumnIndexOrThrow("fuel_level");
          final int _cursorIndexOfVin = _cursor.getColumnIndexOrThrow("vin");
          final int _cursorIndexOfOdometer = _cursor.getColumnIndexOrThrow("odometer");
          final int _cursorIndexOfOdometerUm = _cursor.getColumnIndexOrThrow("odometer_um");
          final int _cursorIndexOfHasActiveTroubleCodes = _cursor.getColumnIndexOrThrow("has_active_trouble_codes");
          final int _cursorIndexOfMaintenanceDue = _cursor.getColumnIndexOrThrow("maintenance_due");
          final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
          final int _cursorIndexOfGroups = _cursor.getColumnIndexOrThrow("groups");
          // Row mapping below is the same as in getAllVehicles, field for field, so a change to
          // the vehicle columns has to be made in both places.
          final List<VehicleLite> _result = new ArrayList<VehicleLite>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VehicleLite _item;
            _item = new VehicleLite();
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _item.setKey(_tmpKey);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfReceivedTimestamp);
            // Received timestamp is converted from its stored text, exactly as in the synchronous
            // read.
            _item.setReceivedTimestamp(appTypeConverter.toOffsetDataTime(_tmp));
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpMilStatus;
            _tmpMilStatus = _cursor.getString(_cursorIndexOfMilStatus);
            _item.setMilStatus(_tmpMilStatus);
            final Double _tmpBatteryVolts;
            if (_cursor.isNull(_cursorIndexOfBatteryVolts)) {
              _tmpBatteryVolts = null;
            } else {
              _tmpBatteryVolts = _cursor.getDouble(_cursorIndexOfBatteryVolts);
            }
            _item.setBatteryVolts(_tmpBatteryVolts);
            final String _tmpPrimaryDriverKey;
            _tmpPrimaryDriverKey = _cursor.getString(_cursorIndexOfPrimaryDriverKey);
            _item.setPrimaryDriverKey(_tmpPrimaryDriverKey);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpDriverKey;
            _tmpDriverKey = _cursor.getString(_cursorIndexOfDriverKey);
            _item.setDriverKey(_tmpDriverKey);
            final String _tmpProfileImageUrl;
            _tmpProfileImageUrl = _cursor.getString(_cursorIndexOfProfileImage);
            _item.setProfileImageUrl(_tmpProfileImageUrl);
            final String _tmpCheckinKey;
            _tmpCheckinKey = _cursor.getString(_cursorIndexOfCheckInKey);
            _item.setCheckinKey(_tmpCheckinKey);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfCheckInExpiration);
            _item.setExpires(appTypeConverter.toOffsetDataTime(_tmp_1));
            final Integer _tmpScore;
            if (_cursor.isNull(_cursorIndexOfScore)) {
              _tmpScore = null;
            } else {
              _tmpScore = _cursor.getInt(_cursorIndexOfScore);
            }
            _item.setScore(_tmpScore);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfLocationTimestamp);
            _item.setLocationTimestamp(appTypeConverter.toOffsetDataTime(_tmp_2));
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            _item.setLatitude(_tmpLatitude);
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            _item.setLongitude(_tmpLongitude);
            final Float _tmpSpeedMph;
            if (_cursor.isNull(_cursorIndexOfSpeedMph)) {
              _tmpSpeedMph = null;
            } else {
              // Speed is again narrowed to float here, matching the synchronous read.
              _tmpSpeedMph = _cursor.getFloat(_cursorIndexOfSpeedMph);
            }
            _item.setSpeedMph(_tmpSpeedMph);
            final String _tmpMotionStatus;
            _tmpMotionStatus = _cursor.getString(_cursorIndexOfMotionStatus);
            _item.setMotionStatus(_tmpMotionStatus);
            final Integer _tmpHeading;
            if (_cursor.isNull(_cursorIndexOfHeading)) {
              _tmpHeading = null;
            } else {
              _tmpHeading = _cursor.getInt(_cursorIndexOfHeading);
            }
            _item.setHeading(_tmpHeading);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpModelName;
            _tmpModelName = _cursor.getString(_cursorIndexOfModelName);
            _item.setModelName(_tmpModelName);
            final Integer _tmpModelYear;
            if (_cursor.isNull(_cursorIndexOfModelYear)) {
              _tmpModelYear = null;
            } else {
              _tmpModelYear = _cursor.getInt(_cursorIndexOfModelYear);
            }
            _item.setModelYear(_tmpModelYear);
            final String _tmpMakeName;
            _tmpMakeName = _cursor.getString(_cursorIndexOfMakeName);
            _item.setMakeName(_tmpMakeName);
            final String _tmpTrimName;
            _tmpTrimName = _cursor.getString(_cursorIndexOfTrimName);
            _item.setTrimName(_tmpTrimName);
            final Integer _tmpFuelLevel;
            if (_cursor.isNull(_cursorIndexOfFuelLevel)) {
              _tmpFuelLevel = null;
            } else {
              _tmpFuelLevel = _cursor.getInt(_cursorIndexOfFuelLevel);
            }
            _item.setFuelLevel(_tmpFuelLevel);
            final String _tmpVin;
            _tmpVin = _cursor.getString(_cursorIndexOfVin);
            _item.setVin(_tmpVin);
            final Integer _tmpOdometer;
            if (_cursor.isNull(_cursorIndexOfOdometer)) {
              _tmpOdometer = null;
            } else {
              _tmpOdometer = _cursor.getInt(_cursorIndexOfOdometer);
            }
            _item.setOdometer(_tmpOdometer);
            final String _tmpOdometerUm;
            _tmpOdometerUm = _cursor.getString(_cursorIndexOfOdometerUm);
            _item.setOdometerUm(_tmpOdometerUm);
            final Boolean _tmpHasActiveTroubleCodes;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfHasActiveTroubleCodes)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfHasActiveTroubleCodes);
            }
            // The same NULL-to-null, non-zero-to-true rule as in getAllVehicles restores the
            // trouble-code flag.
            if (_tmp_3 == null) {
              _tmpHasActiveTroubleCodes = null;
            } else {
              _tmpHasActiveTroubleCodes = _tmp_3 != 0;
            }
            _item.setHasActiveTroubleCodes(_tmpHasActiveTroubleCodes);
            final Boolean _tmpMaintenanceDue;
            final Integer _tmp_4;
            if (_cursor.isNull(_cursorIndexOfMaintenanceDue)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMaintenanceDue);
            }
            if (_tmp_4 == null) {
              _tmpMaintenanceDue = null;
            } else {
              _tmpMaintenanceDue = _tmp_4 != 0;
            }
            _item.setMaintenanceDue(_tmpMaintenanceDue);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfTags);
            _item.setTags(AppTypeConverter.stringToTagList(_tmp_5));
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfGroups);
            _item.setGroups(AppTypeConverter.stringToGroupList(_tmp_6));
            _result.add(_item);
          }
          // Each emission is a new list object; earlier emissions are not changed when later ones
          // arrive.
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * A Single that, on each subscription, reads the first account row and rebuilds its nested
   * billing, subscription and plan objects. An empty table ends in an EmptyResultSetException
   * error rather than a null item, since a Single cannot emit null.
   */
  @Override
  public Single<Account> getAccount() {
    // LIMIT 1 with no ORDER BY: if the table holds several accounts, which one comes back is left
    // to SQLite.
    final String _sql = "SELECT * FROM account LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<Account>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public Account call() throws Exception {
        // The cursor is opened inside call, so the query runs on whatever thread subscribes, not
        // when getAccount is called.
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfOwnerKey = _cursor.getColumnIndexOrThrow("owner_key");
          final int _cursorIndexOfUserCount = _cursor.getColumnIndexOrThrow("user_count");
          final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("is_premium");
          final int _cursorIndexOfPartnerKey = _cursor.getColumnIndexOrThrow("partner_key");
          final int _cursorIndexOfPartnerName = _cursor.getColumnIndexOrThrow("partner_name");
          final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfPlannedUsage = _cursor.getColumnIndexOrThrow("planned_usage");
          final int _cursorIndexOfSetupComplete = _cursor.getColumnIndexOrThrow("setup_complete");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          // The nested column names read here have to match the insert adapter's flattened names
          // exactly, for example billing_infobilling_type and subscriptionplaninterval_count.
          final int _cursorIndexOfBillingInfoBillingType = _cursor.getColumnIndexOrThrow("billing_infobilling_type");
          final int _cursorIndexOfBillingInfoCardType = _cursor.getColumnIndexOrThrow("billing_infocard_type");
          final int _cursorIndexOfBillingInfoLastFour = _cursor.getColumnIndexOrThrow("billing_infolast_four");
          final int _cursorIndexOfBillingInfoExpirationMonth = _cursor.getColumnIndexOrThrow("billing_infoexpiration_month");
          final int _cursorIndexOfBillingInfoExpirationYear = _cursor.getColumnIndexOrThrow("billing_infoexpiration_year");
          final int _cursorIndexOfBillingInfoUpdated = _cursor.getColumnIndexOrThrow("billing_infoupdated");
          final int _cursorIndexOfSubscriptionId = _cursor.getColumnIndexOrThrow("subscriptionid");
          final int _cursorIndexOfSubscriptionUrl = _cursor.getColumnIndexOrThrow("subscriptionurl");
          final int _cursorIndexOfSubscriptionStatus = _cursor.getColumnIndexOrThrow("subscriptionstatus");
          final int _cursorIndexOfSubscriptionStartedAt = _cursor.getColumnIndexOrThrow("subscriptionstarted_at");
          final int _cursorIndexOfSubscriptionEndsAt = _cursor.getColumnIndexOrThrow("subscriptionends_at");
          final int _cursorIndexOfSubscriptionCurrentPeriodStartedAt = _cursor.getColumnIndexOrThrow("subscriptioncurrent_period_started_at");
          final int _cursorIndexOfSubscriptionCurrentPeriodEndsAt = _cursor.getColumnIndexOrThrow("subscriptioncurrent_period_ends_at");
          final int _cursorIndexOfSubscriptionQuantity = _cursor.getColumnIndexOrThrow("subscriptionquantity");
          final int _cursorIndexOfSubscriptionRecurringQuantity = _cursor.getColumnIndexOrThrow("subscriptionrecurring_quantity");
          final int _cursorIndexOfSubscriptionPlanSku = _cursor.getColumnIndexOrThrow("subscriptionplansku");
          final int _cursorIndexOfSubscriptionPlanName = _cursor.getColumnIndexOrThrow("subscriptionplanname");
          final int _cursorIndexOfSubscriptionPlanDescription = _cursor.getColumnIndexOrThrow("subscriptionplandescription");
          final int _cursorIndexOfSubscriptionPlanPriceCents = _cursor.getColumnIndexOrThrow("subscriptionplanprice_cents");
          final int _cursorIndexOfSubscriptionPlanIntervalType = _cursor.getColumnIndexOrThrow("subscriptionplaninterval_type");
          final int _cursorIndexOfSubscriptionPlanIntervalCount = _cursor.getColumnIndexOrThrow("subscriptionplaninterval_count");
          final Account _result;
          // moveToFirst returns false on an empty result, which sends control to the else branch
          // and from there to the exception below.
          if(_cursor.moveToFirst()) {
            final Account.BillingInfo _tmpBillingInfo;
            // BillingInfo is null only when all six of its columns are NULL. If even one holds a
            // value, for example only the last four digits, a BillingInfo is built with that value
            // and its other five fields null.
            if (_cursor.isNull(_cursorIndexOfBillingInfoBillingType) && _cursor.isNull(_cursorIndexOfBillingInfoCardType) && _cursor.isNull(_cursorIndexOfBillingInfoLastFour) && _cursor.isNull(_cursorIndexOfBillingInfoExpirationMonth) && _cursor.isNull(_cursorIndexOfBillingInfoExpirationYear) && _cursor.isNull(_cursorIndexOfBillingInfoUpdated)) {
              _tmpBillingInfo = null;
            } else {
              _tmpBillingInfo = new Account.BillingInfo();
              final String _tmpBillingType;
              _tmpBillingType = _cursor.getString(_cursorIndexOfBillingInfoBillingType);
              _tmpBillingInfo.setBillingType(_tmpBillingType);
              final String _tmpCardType;
              _tmpCardType = _cursor.getString(_cursorIndexOfBillingInfoCardType);
              _tmpBillingInfo.setCardType(_tmpCardType);
              final String _tmpLastFour;
              _tmpLastFour = _cursor.getString(_cursorIndexOfBillingInfoLastFour);
              _tmpBillingInfo.setLastFour(_tmpLastFour);
              final Integer _tmpExpirationMonth;
              // Expiration month and year use isNull so a missing value stays null instead of
              // reading as 0.
              if (_cursor.isNull(_cursorIndexOfBillingInfoExpirationMonth)) {
                _tmpExpirationMonth = null;
              } else {
                _tmpExpirationMonth = _cursor.getInt(_cursorIndexOfBillingInfoExpirationMonth);
              }
              _tmpBillingInfo.setExpirationMonth(_tmpExpirationMonth);
              final Integer _tmpExpirationYear;
              if (_cursor.isNull(_cursorIndexOfBillingInfoExpirationYear)) {
                _tmpExpirationYear = null;
              } else {
                _tmpExpirationYear = _cursor.getInt(_cursorIndexOfBillingInfoExpirationYear);
              }
              _tmpBillingInfo.setExpirationYear(_tmpExpirationYear);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfBillingInfoUpdated);
              _tmpBillingInfo.setUpdated(appTypeConverter.toOffsetDataTime(_tmp));
            }
            final Account.Subscription _tmpSubscription;
            // The subscription test covers all 15 of its columns, including the six plan columns,
            // so a row with only plan columns filled still produces a Subscription whose id, url
            // and other own fields are null but whose plan is set.
            if (_cursor.isNull(_cursorIndexOfSubscriptionId) && _cursor.isNull(_cursorIndexOfSubscriptionUrl) && _cursor.isNull(_cursorIndexOfSubscriptionStatus) && _cursor.isNull(_cursorIndexOfSubscriptionStartedAt) && _cursor.isNull(_cursorIndexOfSubscriptionEndsAt) && _cursor.isNull(_cursorIndexOfSubscriptionCurrentPeriodStartedAt) && _cursor.isNull(_cursorIndexOfSubscriptionCurrentPeriodEndsAt) && _cursor.isNull(_cursorIndexOfSubscriptionQuantity) && _cursor.isNull(_cursorIndexOfSubscriptionRecurringQuantity) && _cursor.isNull(_cursorIndexOfSubscriptionPlanSku) && _cursor.isNull(_cursorIndexOfSubscriptionPlanName) && _cursor.isNull(_cursorIndexOfSubscriptionPlanDescription) && _cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalType) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
              _tmpSubscription = null;
            } else {
              final Account.Plan _tmpPlan;
              // The plan is built first and kept in a local so it can be attached to the
              // subscription once that exists; all six plan columns NULL means no plan.
              if (_cursor.isNull(_cursorIndexOfSubscriptionPlanSku) && _cursor.isNull(_cursorIndexOfSubscriptionPlanName) && _cursor.isNull(_cursorIndexOfSubscriptionPlanDescription) && _cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalType) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
                _tmpPlan = null;
              } else {
                _tmpPlan = new Account.Plan();
                final String _tmpSku;
                _tmpSku = _cursor.getString(_cursorIndexOfSubscriptionPlanSku);
                _tmpPlan.setSku(_tmpSku);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfSubscriptionPlanName);
                _tmpPlan.setName(_tmpName);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfSubscriptionPlanDescription);
                _tmpPlan.setDescription(_tmpDescription);
                final Integer _tmpPriceCents;
                if (_cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents)) {
                  _tmpPriceCents = null;
                } else {
                  _tmpPriceCents = _cursor.getInt(_cursorIndexOfSubscriptionPlanPriceCents);
                }
                _tmpPlan.setPriceCents(_tmpPriceCents);
                final String _tmpIntervalType;
                _tmpIntervalType = _cursor.getString(_cursorIndexOfSubscriptionPlanIntervalType);
                _tmpPlan.setIntervalType(_tmpIntervalType);
                final Integer _tmpIntervalCount;
                if (_cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
                  _tmpIntervalCount = null;
                } else {
                  _tmpIntervalCount = _cursor.getInt(_cursorIndexOfSubscriptionPlanIntervalCount);
                }
                _tmpPlan.setIntervalCount(_tmpIntervalCount);
              }
              // The Subscription is created after its plan has been decided, and the plan is
              // attached last, at the end of this block.
              _tmpSubscription = new Account.Subscription();
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfSubscriptionId);
              _tmpSubscription.setId(_tmpId);
              final String _tmpUrl;
              _tmpUrl = _cursor.getString(_cursorIndexOfSubscriptionUrl);
              _tmpSubscription.setUrl(_tmpUrl);
              final String _tmpStatus;
              _tmpStatus = _cursor.getString(_cursorIndexOfSubscriptionStatus);
              _tmpSubscription.setStatus(_tmpStatus);
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfSubscriptionStartedAt);
              _tmpSubscription.setStartedAt(appTypeConverter.toOffsetDataTime(_tmp_1));
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfSubscriptionEndsAt);
              _tmpSubscription.setEndsAt(appTypeConverter.toOffsetDataTime(_tmp_2));
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfSubscriptionCurrentPeriodStartedAt);
              _tmpSubscription.setCurrentPeriodStartedAt(appTypeConverter.toOffsetDataTime(_tmp_3));
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfSubscriptionCurrentPeriodEndsAt);
              _tmpSubscription.setCurrentPeriodEndsAt(appTypeConverter.toOffsetDataTime(_tmp_4));
              final Integer _tmpQuantity;
              if (_cursor.isNull(_cursorIndexOfSubscriptionQuantity)) {
                _tmpQuantity = null;
              } else {
                _tmpQuantity = _cursor.getInt(_cursorIndexOfSubscriptionQuantity);
              }
              _tmpSubscription.setQuantity(_tmpQuantity);
              final Integer _tmpRecurringQuantity;
              if (_cursor.isNull(_cursorIndexOfSubscriptionRecurringQuantity)) {
                _tmpRecurringQuantity = null;
              } else {
                _tmpRecurringQuantity = _cursor.getInt(_cursorIndexOfSubscriptionRecurringQuantity);
              }
              _tmpSubscription.setRecurringQuantity(_tmpRecurringQuantity);
              _tmpSubscription.setPlan(_tmpPlan);
            }
            // The Account itself is built after its nested parts, which are attached at the end of
            // this branch.
            _result = new Account();
            final String _tmpKey;
            _tmpKey = _cursor.getString(_cursorIndexOfKey);
            _result.setKey(_tmpKey);
            final String _tmpId_1;
            _tmpId_1 = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId_1);
            final String _tmpOwnerKey;
            _tmpOwnerKey = _cursor.getString(_cursorIndexOfOwnerKey);
            _result.setOwnerKey(_tmpOwnerKey);
            final Integer _tmpUserCount;
            if (_cursor.isNull(_cursorIndexOfUserCount)) {
              _tmpUserCount = null;
            } else {
              _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
            }
            _result.setUserCount(_tmpUserCount);
            final Boolean _tmpPremium;
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfPremium);
            }
            if (_tmp_5 == null) {
              _tmpPremium = null;
            } else {
              _tmpPremium = _tmp_5 != 0;
            }
            _result.setPremium(_tmpPremium);
            final String _tmpPartnerKey;
            _tmpPartnerKey = _cursor.getString(_cursorIndexOfPartnerKey);
            _result.setPartnerKey(_tmpPartnerKey);
            final String _tmpPartnerName;
            _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
            _result.setPartnerName(_tmpPartnerName);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _result.setNickname(_tmpNickname);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfPlannedUsage);
            // Planned usage goes back through toStringArray, the inverse of the fromStringArray
            // call in the insert adapter.
            _result.setPlannedUsage(appTypeConverter.toStringArray(_tmp_6));
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfSetupComplete);
            _result.setSetupComplete(appTypeConverter.toOffsetDataTime(_tmp_7));
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfUpdated);
            _result.setUpdated(appTypeConverter.toOffsetDataTime(_tmp_8));
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfCreated);
            _result.setCreated(appTypeConverter.toOffsetDataTime(_tmp_9));
            _result.setBillingInfo(_tmpBillingInfo);
            _result.setSubscription(_tmpSubscription);
          } else {
            _result = null;
          }
          // The empty-table case is turned into an error here so the Single fails instead of
          // emitting null.
          if(_result == null) {
            // The message carries the query's SQL text, so the error shows which query found no
            // rows.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed; the query object stays alive for further subscriptions and
          // is released in finalize.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Synchronous version of getAccount with the same row mapping. It returns null when the table is
   * empty instead of throwing, and because the query runs just once it releases the pooled query
   * in finally.
   */
  @Override
  public Account getAccountTest() {
    final String _sql = "SELECT * FROM account LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfOwnerKey = _cursor.getColumnIndexOrThrow("owner_key");
      final int _cursorIndexOfUserCount = _cursor.getColumnIndexOrThrow("user_count");
      final int _cursorIndexOfPremium = _cursor.getColumnIndexOrThrow("is_premium");
      final int _cursorIndexOfPartnerKey = _cursor.getColumnIndexOrThrow("partner_key");
      final int _cursorIndexOfPartnerName = _cursor.getColumnIndexOrThrow("partner_name");
      final int _cursorIndexOfNickname = _cursor.getColumnIndexOrThrow("nickname");
      final int _cursorIndexOfPlannedUsage = _cursor.getColumnIndexOrThrow("planned_usage");
      final int _cursorIndexOfSetupComplete = _cursor.getColumnIndexOrThrow("setup_complete");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfBillingInfoBillingType = _cursor.getColumnIndexOrThrow("billing_infobilling_type");
      final int _cursorIndexOfBillingInfoCardType = _cursor.getColumnIndexOrThrow("billing_infocard_type");
      final int _cursorIndexOfBillingInfoLastFour = _cursor.getColumnIndexOrThrow("billing_infolast_four");
      final int _cursorIndexOfBillingInfoExpirationMonth = _cursor.getColumnIndexOrThrow("billing_infoexpiration_month");
      final int _cursorIndexOfBillingInfoExpirationYear = _cursor.getColumnIndexOrThrow("billing_infoexpiration_year");
      final int _cursorIndexOfBillingInfoUpdated = _cursor.getColumnIndexOrThrow("billing_infoupdated");
      final int _cursorIndexOfSubscriptionId = _cursor.getColumnIndexOrThrow("subscriptionid");
      final int _cursorIndexOfSubscriptionUrl = _cursor.getColumnIndexOrThrow("subscriptionurl");
      final int _cursorIndexOfSubscriptionStatus = _cursor.getColumnIndexOrThrow("subscriptionstatus");
      final int _cursorIndexOfSubscriptionStartedAt = _cursor.getColumnIndexOrThrow("subscriptionstarted_at");
      final int _cursorIndexOfSubscriptionEndsAt = _cursor.getColumnIndexOrThrow("subscriptionends_at");
      final int _cursorIndexOfSubscriptionCurrentPeriodStartedAt = _cursor.getColumnIndexOrThrow("subscriptioncurrent_period_started_at");
      final int _cursorIndexOfSubscriptionCurrentPeriodEndsAt = _cursor.getColumnIndexOrThrow("subscriptioncurrent_period_ends_at");
      final int _cursorIndexOfSubscriptionQuantity = _cursor.getColumnIndexOrThrow("subscriptionquantity");
      final int _cursorIndexOfSubscriptionRecurringQuantity = _cursor.getColumnIndexOrThrow("subscriptionrecurring_quantity");
      final int _cursorIndexOfSubscriptionPlanSku = _cursor.getColumnIndexOrThrow("subscriptionplansku");
      final int _cursorIndexOfSubscriptionPlanName = _cursor.getColumnIndexOrThrow("subscriptionplanname");
      final int _cursorIndexOfSubscriptionPlanDescription = _cursor.getColumnIndexOrThrow("subscriptionplandescription");
      final int _cursorIndexOfSubscriptionPlanPriceCents = _cursor.getColumnIndexOrThrow("subscriptionplanprice_cents");
      final int _cursorIndexOfSubscriptionPlanIntervalType = _cursor.getColumnIndexOrThrow("subscriptionplaninterval_type");
      final int _cursorIndexOfSubscriptionPlanIntervalCount = _cursor.getColumnIndexOrThrow("subscriptionplaninterval_count");
      final Account _result;
      // As in getAccount, an empty table skips the mapping entirely and leaves the result null.
      if(_cursor.moveToFirst()) {
        final Account.BillingInfo _tmpBillingInfo;
        // Same all-six-NULL rule as getAccount: billing info exists as soon as any one of its
        // columns has a value.
        if (_cursor.isNull(_cursorIndexOfBillingInfoBillingType) && _cursor.isNull(_cursorIndexOfBillingInfoCardType) && _cursor.isNull(_cursorIndexOfBillingInfoLastFour) && _cursor.isNull(_cursorIndexOfBillingInfoExpirationMonth) && _cursor.isNull(_cursorIndexOfBillingInfoExpirationYear) && _cursor.isNull(_cursorIndexOfBillingInfoUpdated)) {
          _tmpBillingInfo = null;
        } else {
          _tmpBillingInfo = new Account.BillingInfo();
          final String _tmpBillingType;
          _tmpBillingType = _cursor.getString(_cursorIndexOfBillingInfoBillingType);
          _tmpBillingInfo.setBillingType(_tmpBillingType);
          final String _tmpCardType;
          _tmpCardType = _cursor.getString(_cursorIndexOfBillingInfoCardType);
          _tmpBillingInfo.setCardType(_tmpCardType);
          final String _tmpLastFour;
          _tmpLastFour = _cursor.getString(_cursorIndexOfBillingInfoLastFour);
          _tmpBillingInfo.setLastFour(_tmpLastFour);
          final Integer _tmpExpirationMonth;
          if (_cursor.isNull(_cursorIndexOfBillingInfoExpirationMonth)) {
            _tmpExpirationMonth = null;
          } else {
            _tmpExpirationMonth = _cursor.getInt(_cursorIndexOfBillingInfoExpirationMonth);
          }
          _tmpBillingInfo.setExpirationMonth(_tmpExpirationMonth);
          final Integer _tmpExpirationYear;
          if (_cursor.isNull(_cursorIndexOfBillingInfoExpirationYear)) {
            _tmpExpirationYear = null;
          } else {
            _tmpExpirationYear = _cursor.getInt(_cursorIndexOfBillingInfoExpirationYear);
          }
          _tmpBillingInfo.setExpirationYear(_tmpExpirationYear);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfBillingInfoUpdated);
          _tmpBillingInfo.setUpdated(appTypeConverter.toOffsetDataTime(_tmp));
        }
        final Account.Subscription _tmpSubscription;
        // Same 15-column test as getAccount; a subscription is created if any of its own or its
        // plan's columns has a value.
        if (_cursor.isNull(_cursorIndexOfSubscriptionId) && _cursor.isNull(_cursorIndexOfSubscriptionUrl) && _cursor.isNull(_cursorIndexOfSubscriptionStatus) && _cursor.isNull(_cursorIndexOfSubscriptionStartedAt) && _cursor.isNull(_cursorIndexOfSubscriptionEndsAt) && _cursor.isNull(_cursorIndexOfSubscriptionCurrentPeriodStartedAt) && _cursor.isNull(_cursorIndexOfSubscriptionCurrentPeriodEndsAt) && _cursor.isNull(_cursorIndexOfSubscriptionQuantity) && _cursor.isNull(_cursorIndexOfSubscriptionRecurringQuantity) && _cursor.isNull(_cursorIndexOfSubscriptionPlanSku) && _cursor.isNull(_cursorIndexOfSubscriptionPlanName) && _cursor.isNull(_cursorIndexOfSubscriptionPlanDescription) && _cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalType) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
          _tmpSubscription = null;
        } else {
          final Account.Plan _tmpPlan;
          if (_cursor.isNull(_cursorIndexOfSubscriptionPlanSku) && _cursor.isNull(_cursorIndexOfSubscriptionPlanName) && _cursor.isNull(_cursorIndexOfSubscriptionPlanDescription) && _cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalType) && _cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
            _tmpPlan = null;
          } else {
            _tmpPlan = new Account.Plan();
            final String _tmpSku;
            _tmpSku = _cursor.getString(_cursorIndexOfSubscriptionPlanSku);
            _tmpPlan.setSku(_tmpSku);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfSubscriptionPlanName);
            _tmpPlan.setName(_tmpName);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfSubscriptionPlanDescription);
            _tmpPlan.setDescription(_tmpDescription);
            final Integer _tmpPriceCents;
            if (_cursor.isNull(_cursorIndexOfSubscriptionPlanPriceCents)) {
              _tmpPriceCents = null;
            } else {
              _tmpPriceCents = _cursor.getInt(_cursorIndexOfSubscriptionPlanPriceCents);
            }
            _tmpPlan.setPriceCents(_tmpPriceCents);
            final String _tmpIntervalType;
            _tmpIntervalType = _cursor.getString(_cursorIndexOfSubscriptionPlanIntervalType);
            _tmpPlan.setIntervalType(_tmpIntervalType);
            final Integer _tmpIntervalCount;
            if (_cursor.isNull(_cursorIndexOfSubscriptionPlanIntervalCount)) {
              _tmpIntervalCount = null;
            } else {
              _tmpIntervalCount = _cursor.getInt(_cursorIndexOfSubscriptionPlanIntervalCount);
            }
            _tmpPlan.setIntervalCount(_tmpIntervalCount);
          }
          _tmpSubscription = new Account.Subscription();
          final String _tmpId;
          _tmpId = _cursor.getString(_cursorIndexOfSubscriptionId);
          _tmpSubscription.setId(_tmpId);
          final String _tmpUrl;
          _tmpUrl = _cursor.getString(_cursorIndexOfSubscriptionUrl);
          _tmpSubscription.setUrl(_tmpUrl);
          final String _tmpStatus;
          _tmpStatus = _cursor.getString(_cursorIndexOfSubscriptionStatus);
          _tmpSubscription.setStatus(_tmpStatus);
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfSubscriptionStartedAt);
          _tmpSubscription.setStartedAt(appTypeConverter.toOffsetDataTime(_tmp_1));
          final String _tmp_2;
          _tmp_2 = _cursor.getString(_cursorIndexOfSubscriptionEndsAt);
          _tmpSubscription.setEndsAt(appTypeConverter.toOffsetDataTime(_tmp_2));
          final String _tmp_3;
          _tmp_3 = _cursor.getString(_cursorIndexOfSubscriptionCurrentPeriodStartedAt);
          _tmpSubscription.setCurrentPeriodStartedAt(appTypeConverter.toOffsetDataTime(_tmp_3));
          final String _tmp_4;
          _tmp_4 = _cursor.getString(_cursorIndexOfSubscriptionCurrentPeriodEndsAt);
          _tmpSubscription.setCurrentPeriodEndsAt(appTypeConverter.toOffsetDataTime(_tmp_4));
          final Integer _tmpQuantity;
          if (_cursor.isNull(_cursorIndexOfSubscriptionQuantity)) {
            _tmpQuantity = null;
          } else {
            _tmpQuantity = _cursor.getInt(_cursorIndexOfSubscriptionQuantity);
          }
          _tmpSubscription.setQuantity(_tmpQuantity);
          final Integer _tmpRecurringQuantity;
          if (_cursor.isNull(_cursorIndexOfSubscriptionRecurringQuantity)) {
            _tmpRecurringQuantity = null;
          } else {
            _tmpRecurringQuantity = _cursor.getInt(_cursorIndexOfSubscriptionRecurringQuantity);
          }
          _tmpSubscription.setRecurringQuantity(_tmpRecurringQuantity);
          _tmpSubscription.setPlan(_tmpPlan);
        }
        _result = new Account();
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        _result.setKey(_tmpKey);
        final String _tmpId_1;
        _tmpId_1 = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId_1);
        final String _tmpOwnerKey;
        _tmpOwnerKey = _cursor.getString(_cursorIndexOfOwnerKey);
        _result.setOwnerKey(_tmpOwnerKey);
        final Integer _tmpUserCount;
        if (_cursor.isNull(_cursorIndexOfUserCount)) {
          _tmpUserCount = null;
        } else {
          _tmpUserCount = _cursor.getInt(_cursorIndexOfUserCount);
        }
        _result.setUserCount(_tmpUserCount);
        final Boolean _tmpPremium;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfPremium);
        }
        if (_tmp_5 == null) {
          _tmpPremium = null;
        } else {
          _tmpPremium = _tmp_5 != 0;
        }
        _result.setPremium(_tmpPremium);
        final String _tmpPartnerKey;
        _tmpPartnerKey = _cursor.getString(_cursorIndexOfPartnerKey);
        _result.setPartnerKey(_tmpPartnerKey);
        final String _tmpPartnerName;
        _tmpPartnerName = _cursor.getString(_cursorIndexOfPartnerName);
        _result.setPartnerName(_tmpPartnerName);
        final String _tmpNickname;
        _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
        _result.setNickname(_tmpNickname);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfPlannedUsage);
        _result.setPlannedUsage(appTypeConverter.toStringArray(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfSetupComplete);
        _result.setSetupComplete(appTypeConverter.toOffsetDataTime(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfUpdated);
        _result.setUpdated(appTypeConverter.toOffsetDataTime(_tmp_8));
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfCreated);
        _result.setCreated(appTypeConverter.toOffsetDataTime(_tmp_9));
        _result.setBillingInfo(_tmpBillingInfo);
        _result.setSubscription(_tmpSubscription);
      } else {
        _result = null;
      }
      // May return null: callers have to handle an empty account table themselves, since no
      // exception is raised here.
      return _result;
    } finally {
      _cursor.close();
      // The query object was used for one query only, so it goes straight back to the pool here
      // rather than waiting for finalization.
      _statement.release();
    }
  }

  /**
   * A Single that reads every user-account row on subscription. An empty table gives an empty
   * list, so unlike getAccount and getUser this read never fails with EmptyResultSetException.
   */
  @Override
  public Single<List<UserAccount>> getUserAccounts() {
    final String _sql = "SELECT * FROM user_account";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Each subscription re-runs the query with the same pooled query object, which is released
    // only when this callable is finalized.
    return Single.fromCallable(new Callable<List<UserAccount>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<UserAccount> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          // Positional pairing again: the index named Name reads partner_name and the one named
          // ImageUrl reads partner_image_url, mirroring the insert adapter.
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("partner_name");
          final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("partner_image_url");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("user_first_name");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("user_last_name");
          final int _cursorIndexOfRole = _cursor.getColumnIndexOrThrow("user_role");
          final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nickname");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfLocked = _cursor.getColumnIndexOrThrow("locked");
          // Presized from the row count; the order of entries follows the cursor since there is no
          // ORDER BY.
          final List<UserAccount> _result = new ArrayList<UserAccount>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserAccount _item;
            _item = new UserAccount();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final String _tmpImageUrl;
            _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            _item.setImageUrl(_tmpImageUrl);
            final String _tmpFirstName;
            _tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
            _item.setFirstName(_tmpFirstName);
            final String _tmpLastName;
            _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            _item.setLastName(_tmpLastName);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            _item.setRole(_tmpRole);
            final String _tmpNickName;
            _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
            _item.setNickName(_tmpNickName);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final Boolean _tmpLocked;
            final Integer _tmp;
            // Locked is restored with the same three-state rule: NULL gives null, 0 gives false,
            // any other value gives true.
            if (_cursor.isNull(_cursorIndexOfLocked)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfLocked);
            }
            if (_tmp == null) {
              _tmpLocked = null;
            } else {
              _tmpLocked = _tmp != 0;
            }
            _item.setLocked(_tmpLocked);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after every run; the query object is not, because later
          // subscriptions reuse it.
          _cursor.close();
        }
      }
    });
  }

  /**
   * A Single that reads the first user row on subscription and rebuilds its DrivingProfile. An
   * empty table ends in EmptyResultSetException, the same as getAccount.
   */
  @Override
  public Single<User> getUser() {
    // LIMIT 1 with no ORDER BY, so with several user rows the one returned is left to SQLite.
    final String _sql = "SELECT * from user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return Single.fromCallable(new Callable<User>() {
      @Override
      protected void finalize() {
        // Released only on finalization, since each subscription runs call again with this query.
        _statement.release();
      }

      @Override
      public User call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfAuthProviders = _cursor.getColumnIndexOrThrow("auth_providers");
          final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
          final int _cursorIndexOfAccountKey = _cursor.getColumnIndexOrThrow("account_key");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
          final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
          final int _cursorIndexOfFacebookId = _cursor.getColumnIndexOrThrow("facebook_id");
          final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("sms_phone_number");
          final int _cursorIndexOfPushNotification = _cursor.getColumnIndexOrThrow("push_notification");
          final int _cursorIndexOfEmailNotification = _cursor.getColumnIndexOrThrow("email_notification");
          final int _cursorIndexOfVehicleHealthNotification = _cursor.getColumnIndexOrThrow("vehicle_health_events");
          final int _cursorIndexOfHardBreakNotification = _cursor.getColumnIndexOrThrow("hard_braking_events");
          final int _cursorIndexOfOverSpeedNotification = _cursor.getColumnIndexOrThrow("over_speed_events");
          final int _cursorIndexOfVehicleLocationEvents = _cursor.getColumnIndexOrThrow("vehicle_location_events");
          final int _cursorIndexOfVehicleMaintenanceEvents = _cursor.getColumnIndexOrThrow("vehicle_maintenance_events");
          final int _cursorIndexOfVehicleSchedluleEvents = _cursor.getColumnIndexOrThrow("vehicle_schedule_events");
          final int _cursorIndexOfMarketingOptOut = _cursor.getColumnIndexOrThrow("marketing_opt_out");
          final int _cursorIndexOfUserLocationEvents = _cursor.getColumnIndexOrThrow("location_events");
          final int _cursorIndexOfSpeedThreshold = _cursor.getColumnIndexOrThrow("speed_threshold");
          final int _cursorIndexOfSpeedThresholdUm = _cursor.getColumnIndexOrThrow("speed_threshold_um");
          final int _cursorIndexOfProfilePicture = _cursor.getColumnIndexOrThrow("profile_image");
          final int _cursorIndexOfLocationSharing = _cursor.getColumnIndexOrThrow("location_sharing");
          final int _cursorIndexOfPrimaryPhoneId = _cursor.getColumnIndexOrThrow("primary_phone_id");
          final int _cursorIndexOfPartnerName = _cursor.getColumnIndexOrThrow("partner_name");
          final int _cursorIndexOfAccountRole = _cursor.getColumnIndexOrThrow("account_role");
          final int _cursorIndexOfNotificationsUpdatedAt = _cursor.getColumnIndexOrThrow("notifications_updated");
          final int _cursorIndexOfInvitesUpdatedAt = _cursor.getColumnIndexOrThrow("invites_updated");
          final int _cursorIndexOfTripEvents = _cursor.getColumnIndexOrThrow("trip_events");
          final int _cursorIndexOfLowFuelEvents = _cursor.getColumnIndexOrThrow("low_fuel_events");
          final int _cursorIndexOfLowFuelTankThreshold = _cursor.getColumnIndexOrThrow("low_fuel_threshold");
          final int _cursorIndexOfDeviceEvents = _cursor.getColumnIndexOrThrow("device_events");
          final int _cursorIndexOfCrashAlertNotification = _cursor.getColumnIndexOrThrow("crash_events");
          final int _cursorIndexOfBadgeEvents = _cursor.getColumnIndexOrThrow("badge_events");
          final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
          final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
          // Profile columns carry the driving_profile prefix joined straight to the field column,
          // for example driving_profilescore_total.
          final int _cursorIndexOfDrivingProfilePersonalityName = _cursor.getColumnIndexOrThrow("driving_profilepersonality_name");
          final int _cursorIndexOfDrivingProfilePersonalityImageUrl = _cursor.getColumnIndexOrThrow("driving_profilepersonality_image_url");
          final int _cursorIndexOfDrivingProfilePersonalityUpdated = _cursor.getColumnIndexOrThrow("driving_profilepersonality_updated");
          final int _cursorIndexOfDrivingProfilePersonalityDescription = _cursor.getColumnIndexOrThrow("driving_profilepersonality_description");
          final int _cursorIndexOfDrivingProfileScoreHardBrake = _cursor.getColumnIndexOrThrow("driving_profilescore_hardbrake");
          final int _cursorIndexOfDrivingProfileScoreIdleTime = _cursor.getColumnIndexOrThrow("driving_profilescore_idletime");
          final int _cursorIndexOfDrivingProfileScoreHardAccel = _cursor.getColumnIndexOrThrow("driving_profilescore_hardaccel");
          final int _cursorIndexOfDrivingProfileScoreOverSpeed = _cursor.getColumnIndexOrThrow("driving_profilescore_overspeed");
          final int _cursorIndexOfDrivingProfileScoreNightDriving = _cursor.getColumnIndexOrThrow("driving_profilescore_nightdriving");
          final int _cursorIndexOfDrivingProfileScoreTotal = _cursor.getColumnIndexOrThrow("driving_profilescore_total");
          final int _cursorIndexOfDrivingProfileScoreUpdated = _cursor.getColumnIndexOrThrow("driving_profilescore_updated");
          final int _cursorIndexOfDrivingProfileTrendNightDriving = _cursor.getColumnIndexOrThrow("driving_profiletrend_nightdriving");
          final int _cursorIndexOfDrivingProfileTrendOverSpeed = _cursor.getColumnIndexOrThrow("driving_profiletrend_overspeed");
          final int _cursorIndexOfDrivingProfileTrendIdleTime = _cursor.getColumnIndexOrThrow("driving_profiletrend_idletime");
          final int _cursorIndexOfDrivingProfileTrendTotal = _cursor.getColumnIndexOrThrow("driving_profiletrend_total");
          final int _cursorIndexOfDrivingProfileTrendHardBreak = _cursor.getColumnIndexOrThrow("driving_profiletrend_hardbreak");
          final int _cursorIndexOfDrivingProfileTrendHardAccel = _cursor.getColumnIndexOrThrow("driving_profiletrend_hardaccel");
          final int _cursorIndexOfDrivingProfileLastTripKey = _cursor.getColumnIndexOrThrow("driving_profilelast_trip_key");
          final User _result;
          if(_cursor.moveToFirst()) {
            final User.DrivingProfile _tmpDrivingProfile;
            // DrivingProfile is null only when all 18 of its columns are NULL; a single non-null
            // column, such as just the last trip key, creates a profile with every other field
            // null.
            if (_cursor.isNull(_cursorIndexOfDrivingProfilePersonalityName) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityImageUrl) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityUpdated) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityDescription) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreHardBrake) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreIdleTime) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreHardAccel) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreOverSpeed) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreNightDriving) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreTotal) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreUpdated) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendNightDriving) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendOverSpeed) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendIdleTime) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendTotal) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendHardBreak) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendHardAccel) && _cursor.isNull(_cursorIndexOfDrivingProfileLastTripKey)) {
              _tmpDrivingProfile = null;
            } else {
              _tmpDrivingProfile = new User.DrivingProfile();
              // Profile text fields are assigned straight from getString, which gives null for a
              // NULL column, so no isNull check is needed.
              _tmpDrivingProfile.personalityName = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityName);
              _tmpDrivingProfile.personalityImageUrl = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityImageUrl);
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityUpdated);
              _tmpDrivingProfile.personalityUpdated = appTypeConverter.toOffsetDataTime(_tmp);
              _tmpDrivingProfile.personalityDescription = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityDescription);
              // Score and trend fields check isNull before getInt so a missing score stays null
              // instead of reading as 0.
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreHardBrake)) {
                _tmpDrivingProfile.scoreHardBrake = null;
              } else {
                _tmpDrivingProfile.scoreHardBrake = _cursor.getInt(_cursorIndexOfDrivingProfileScoreHardBrake);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreIdleTime)) {
                _tmpDrivingProfile.scoreIdleTime = null;
              } else {
                _tmpDrivingProfile.scoreIdleTime = _cursor.getInt(_cursorIndexOfDrivingProfileScoreIdleTime);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreHardAccel)) {
                _tmpDrivingProfile.scoreHardAccel = null;
              } else {
                _tmpDrivingProfile.scoreHardAccel = _cursor.getInt(_cursorIndexOfDrivingProfileScoreHardAccel);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreOverSpeed)) {
                _tmpDrivingProfile.scoreOverSpeed = null;
              } else {
                _tmpDrivingProfile.scoreOverSpeed = _cursor.getInt(_cursorIndexOfDrivingProfileScoreOverSpeed);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreNightDriving)) {
                _tmpDrivingProfile.scoreNightDriving = null;
              } else {
                _tmpDrivingProfile.scoreNightDriving = _cursor.getInt(_cursorIndexOfDrivingProfileScoreNightDriving);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreTotal)) {
                _tmpDrivingProfile.scoreTotal = null;
              } else {
                _tmpDrivingProfile.scoreTotal = _cursor.getInt(_cursorIndexOfDrivingProfileScoreTotal);
              }
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfDrivingProfileScoreUpdated);
              _tmpDrivingProfile.scoreUpdated = appTypeConverter.toOffsetDataTime(_tmp_1);
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendNightDriving)) {
                _tmpDrivingProfile.trendNightDriving = null;
              } else {
                _tmpDrivingProfile.trendNightDriving = _cursor.getInt(_cursorIndexOfDrivingProfileTrendNightDriving);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendOverSpeed)) {
                _tmpDrivingProfile.trendOverSpeed = null;
              } else {
                _tmpDrivingProfile.trendOverSpeed = _cursor.getInt(_cursorIndexOfDrivingProfileTrendOverSpeed);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendIdleTime)) {
                _tmpDrivingProfile.trendIdleTime = null;
              } else {
                _tmpDrivingProfile.trendIdleTime = _cursor.getInt(_cursorIndexOfDrivingProfileTrendIdleTime);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendTotal)) {
                _tmpDrivingProfile.trendTotal = null;
              } else {
                _tmpDrivingProfile.trendTotal = _cursor.getInt(_cursorIndexOfDrivingProfileTrendTotal);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendHardBreak)) {
                _tmpDrivingProfile.trendHardBrake = null;
              } else {
                // The driving_profiletrend_hardbreak column goes back into the trendHardBrake
                // field, the reverse of the insert adapter's mapping.
                _tmpDrivingProfile.trendHardBrake = _cursor.getInt(_cursorIndexOfDrivingProfileTrendHardBreak);
              }
              if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendHardAccel)) {
                _tmpDrivingProfile.trendHardAccel = null;
              } else {
                _tmpDrivingProfile.trendHardAccel = _cursor.getInt(_cursorIndexOfDrivingProfileTrendHardAccel);
              }
              _tmpDrivingProfile.lastTripKey = _cursor.getString(_cursorIndexOfDrivingProfileLastTripKey);
            }
            // The User is built after its profile so the profile can be attached at the end of
            // this branch.
            _result = new User();
            _result.key = _cursor.getString(_cursorIndexOfKey);
            _result.id = _cursor.getString(_cursorIndexOfId);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfAuthProviders);
            // Auth providers are decoded with toStringArray, the inverse of the fromStringArray
            // call used on insert.
            _result.authProviders = appTypeConverter.toStringArray(_tmp_2);
            _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
            _result.accountKey = _cursor.getString(_cursorIndexOfAccountKey);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.lastName = _cursor.getString(_cursorIndexOfLastName);
            _result.email = _cursor.getString(_cursorIndexOfEmail);
            _result.facebookId = _cursor.getString(_cursorIndexOfFacebookId);
            _result.phone = _cursor.getString(_cursorIndexOfPhone);
            final int _tmp_3;
            // Primitive booleans are read with getInt and no isNull check; a NULL here would read
            // as 0 and so as false. The insert adapter always writes 0 or 1 to these columns.
            _tmp_3 = _cursor.getInt(_cursorIndexOfPushNotification);
            _result.pushNotification = _tmp_3 != 0;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfEmailNotification);
            _result.emailNotification = _tmp_4 != 0;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfVehicleHealthNotification);
            _result.vehicleHealthNotification = _tmp_5 != 0;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHardBreakNotification);
            _result.hardBreakNotification = _tmp_6 != 0;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfOverSpeedNotification);
            _result.overSpeedNotification = _tmp_7 != 0;
            _result.vehicleLocationEvents = _cursor.getString(_cursorIndexOfVehicleLocationEvents);
            _result.vehicleMaintenanceEvents = _cursor.getString(_cursorIndexOfVehicleMaintenanceEvents);
            _result.vehicleSchedluleEvents = _cursor.getString(_cursorIndexOfVehicleSchedluleEvents);
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfMarketingOptOut);
            _result.marketingOptOut = _tmp_8 != 0;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfUserLocationEvents);
            _result.userLocationEvents = _tmp_9 != 0;
            // speedThreshold is a primitive double; a NULL in the column would read as 0.0, and
            // the same holds for lowFuelTankThreshold below.
            _result.speedThreshold = _cursor.getDouble(_cursorIndexOfSpeedThreshold);
            _result.speedThresholdUm = _cursor.getString(_cursorIndexOfSpeedThresholdUm);
            _result.profilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
            _result.locationSharing = _cursor.getString(_cursorIndexOfLocationSharing);
            _result.primaryPhoneId = _cursor.getString(_cursorIndexOfPrimaryPhoneId);
            _result.partnerName = _cursor.getString(_cursorIndexOfPartnerName);
            _result.accountRole = _cursor.getString(_cursorIndexOfAccountRole);
            final String _tmp_10;
            _tmp_10 = _cursor.getString(_cursorIndexOfNotificationsUpdatedAt);
            _result.notificationsUpdatedAt = appTypeConverter.toOffsetDataTime(_tmp_10);
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfInvitesUpdatedAt);
            _result.invitesUpdatedAt = appTypeConverter.toOffsetDataTime(_tmp_11);
            _result.tripEvents = _cursor.getString(_cursorIndexOfTripEvents);
            _result.lowFuelEvents = _cursor.getString(_cursorIndexOfLowFuelEvents);
            _result.lowFuelTankThreshold = _cursor.getDouble(_cursorIndexOfLowFuelTankThreshold);
            final int _tmp_12;
            _tmp_12 = _cursor.getInt(_cursorIndexOfDeviceEvents);
            _result.deviceEvents = _tmp_12 != 0;
            final int _tmp_13;
            _tmp_13 = _cursor.getInt(_cursorIndexOfCrashAlertNotification);
            _result.crashAlertNotification = _tmp_13 != 0;
            final int _tmp_14;
            _tmp_14 = _cursor.getInt(_cursorIndexOfBadgeEvents);
            _result.badgeEvents = _tmp_14 != 0;
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfCreated);
            _result.created = appTypeConverter.toOffsetDataTime(_tmp_15);
            final String _tmp_16;
            _tmp_16 = _cursor.getString(_cursorIndexOfUpdated);
            _result.updated = appTypeConverter.toOffsetDataTime(_tmp_16);
            _result.drivingProfile = _tmpDrivingProfile;
          } else {
            _result = null;
          }
          // An empty user table becomes an error here, because the Single cannot emit null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Only the cursor is closed per run; the query object waits for finalize.
          _cursor.close();
        }
      }
    });
  }

  /**
   * Synchronous version of getUser with the same mapping, including the all-NULL rule for the
   * driving profile. It returns null on an empty table instead of throwing.
   */
  @Override
  public User getUserTest() {
    final String _sql = "SELECT * from user LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfAuthProviders = _cursor.getColumnIndexOrThrow("auth_providers");
      final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
      final int _cursorIndexOfAccountKey = _cursor.getColumnIndexOrThrow("account_key");
      final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("first_name");
      final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("last_name");
      final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
      final int _cursorIndexOfFacebookId = _cursor.getColumnIndexOrThrow("facebook_id");
      final int _cursorIndexOfPhone = _cursor.getColumnIndexOrThrow("sms_phone_number");
      final int _cursorIndexOfPushNotification = _cursor.getColumnIndexOrThrow("push_notification");
      final int _cursorIndexOfEmailNotification = _cursor.getColumnIndexOrThrow("email_notification");
      final int _cursorIndexOfVehicleHealthNotification = _cursor.getColumnIndexOrThrow("vehicle_health_events");
      final int _cursorIndexOfHardBreakNotification = _cursor.getColumnIndexOrThrow("hard_braking_events");
      final int _cursorIndexOfOverSpeedNotification = _cursor.getColumnIndexOrThrow("over_speed_events");
      final int _cursorIndexOfVehicleLocationEvents = _cursor.getColumnIndexOrThrow("vehicle_location_events");
      final int _cursorIndexOfVehicleMaintenanceEvents = _cursor.getColumnIndexOrThrow("vehicle_maintenance_events");
      final int _cursorIndexOfVehicleSchedluleEvents = _cursor.getColumnIndexOrThrow("vehicle_schedule_events");
      final int _cursorIndexOfMarketingOptOut = _cursor.getColumnIndexOrThrow("marketing_opt_out");
      final int _cursorIndexOfUserLocationEvents = _cursor.getColumnIndexOrThrow("location_events");
      final int _cursorIndexOfSpeedThreshold = _cursor.getColumnIndexOrThrow("speed_threshold");
      final int _cursorIndexOfSpeedThresholdUm = _cursor.getColumnIndexOrThrow("speed_threshold_um");
      final int _cursorIndexOfProfilePicture = _cursor.getColumnIndexOrThrow("profile_image");
      final int _cursorIndexOfLocationSharing = _cursor.getColumnIndexOrThrow("location_sharing");
      final int _cursorIndexOfPrimaryPhoneId = _cursor.getColumnIndexOrThrow("primary_phone_id");
      final int _cursorIndexOfPartnerName = _cursor.getColumnIndexOrThrow("partner_name");
      final int _cursorIndexOfAccountRole = _cursor.getColumnIndexOrThrow("account_role");
      final int _cursorIndexOfNotificationsUpdatedAt = _cursor.getColumnIndexOrThrow("notifications_updated");
      final int _cursorIndexOfInvitesUpdatedAt = _cursor.getColumnIndexOrThrow("invites_updated");
      final int _cursorIndexOfTripEvents = _cursor.getColumnIndexOrThrow("trip_events");
      final int _cursorIndexOfLowFuelEvents = _cursor.getColumnIndexOrThrow("low_fuel_events");
      final int _cursorIndexOfLowFuelTankThreshold = _cursor.getColumnIndexOrThrow("low_fuel_threshold");
      final int _cursorIndexOfDeviceEvents = _cursor.getColumnIndexOrThrow("device_events");
      final int _cursorIndexOfCrashAlertNotification = _cursor.getColumnIndexOrThrow("crash_events");
      final int _cursorIndexOfBadgeEvents = _cursor.getColumnIndexOrThrow("badge_events");
      final int _cursorIndexOfCreated = _cursor.getColumnIndexOrThrow("created");
      final int _cursorIndexOfUpdated = _cursor.getColumnIndexOrThrow("updated");
      final int _cursorIndexOfDrivingProfilePersonalityName = _cursor.getColumnIndexOrThrow("driving_profilepersonality_name");
      final int _cursorIndexOfDrivingProfilePersonalityImageUrl = _cursor.getColumnIndexOrThrow("driving_profilepersonality_image_url");
      final int _cursorIndexOfDrivingProfilePersonalityUpdated = _cursor.getColumnIndexOrThrow("driving_profilepersonality_updated");
      final int _cursorIndexOfDrivingProfilePersonalityDescription = _cursor.getColumnIndexOrThrow("driving_profilepersonality_description");
      final int _cursorIndexOfDrivingProfileScoreHardBrake = _cursor.getColumnIndexOrThrow("driving_profilescore_hardbrake");
      final int _cursorIndexOfDrivingProfileScoreIdleTime = _cursor.getColumnIndexOrThrow("driving_profilescore_idletime");
      final int _cursorIndexOfDrivingProfileScoreHardAccel = _cursor.getColumnIndexOrThrow("driving_profilescore_hardaccel");
      final int _cursorIndexOfDrivingProfileScoreOverSpeed = _cursor.getColumnIndexOrThrow("driving_profilescore_overspeed");
      final int _cursorIndexOfDrivingProfileScoreNightDriving = _cursor.getColumnIndexOrThrow("driving_profilescore_nightdriving");
      final int _cursorIndexOfDrivingProfileScoreTotal = _cursor.getColumnIndexOrThrow("driving_profilescore_total");
      final int _cursorIndexOfDrivingProfileScoreUpdated = _cursor.getColumnIndexOrThrow("driving_profilescore_updated");
      final int _cursorIndexOfDrivingProfileTrendNightDriving = _cursor.getColumnIndexOrThrow("driving_profiletrend_nightdriving");
      final int _cursorIndexOfDrivingProfileTrendOverSpeed = _cursor.getColumnIndexOrThrow("driving_profiletrend_overspeed");
      final int _cursorIndexOfDrivingProfileTrendIdleTime = _cursor.getColumnIndexOrThrow("driving_profiletrend_idletime");
      final int _cursorIndexOfDrivingProfileTrendTotal = _cursor.getColumnIndexOrThrow("driving_profiletrend_total");
      final int _cursorIndexOfDrivingProfileTrendHardBreak = _cursor.getColumnIndexOrThrow("driving_profiletrend_hardbreak");
      final int _cursorIndexOfDrivingProfileTrendHardAccel = _cursor.getColumnIndexOrThrow("driving_profiletrend_hardaccel");
      final int _cursorIndexOfDrivingProfileLastTripKey = _cursor.getColumnIndexOrThrow("driving_profilelast_trip_key");
      final User _result;
      if(_cursor.moveToFirst()) {
        final User.DrivingProfile _tmpDrivingProfile;
        // Same 18-column test as getUser: any non-null profile column means a DrivingProfile is
        // built.
        if (_cursor.isNull(_cursorIndexOfDrivingProfilePersonalityName) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityImageUrl) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityUpdated) && _cursor.isNull(_cursorIndexOfDrivingProfilePersonalityDescription) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreHardBrake) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreIdleTime) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreHardAccel) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreOverSpeed) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreNightDriving) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreTotal) && _cursor.isNull(_cursorIndexOfDrivingProfileScoreUpdated) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendNightDriving) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendOverSpeed) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendIdleTime) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendTotal) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendHardBreak) && _cursor.isNull(_cursorIndexOfDrivingProfileTrendHardAccel) && _cursor.isNull(_cursorIndexOfDrivingProfileLastTripKey)) {
          _tmpDrivingProfile = null;
        } else {
          _tmpDrivingProfile = new User.DrivingProfile();
          _tmpDrivingProfile.personalityName = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityName);
          _tmpDrivingProfile.personalityImageUrl = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityImageUrl);
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityUpdated);
          _tmpDrivingProfile.personalityUpdated = appTypeConverter.toOffsetDataTime(_tmp);
          _tmpDrivingProfile.personalityDescription = _cursor.getString(_cursorIndexOfDrivingProfilePersonalityDescription);
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreHardBrake)) {
            _tmpDrivingProfile.scoreHardBrake = null;
          } else {
            _tmpDrivingProfile.scoreHardBrake = _cursor.getInt(_cursorIndexOfDrivingProfileScoreHardBrake);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreIdleTime)) {
            _tmpDrivingProfile.scoreIdleTime = null;
          } else {
            _tmpDrivingProfile.scoreIdleTime = _cursor.getInt(_cursorIndexOfDrivingProfileScoreIdleTime);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreHardAccel)) {
            _tmpDrivingProfile.scoreHardAccel = null;
          } else {
            _tmpDrivingProfile.scoreHardAccel = _cursor.getInt(_cursorIndexOfDrivingProfileScoreHardAccel);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreOverSpeed)) {
            _tmpDrivingProfile.scoreOverSpeed = null;
          } else {
            _tmpDrivingProfile.scoreOverSpeed = _cursor.getInt(_cursorIndexOfDrivingProfileScoreOverSpeed);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreNightDriving)) {
            _tmpDrivingProfile.scoreNightDriving = null;
          } else {
            _tmpDrivingProfile.scoreNightDriving = _cursor.getInt(_cursorIndexOfDrivingProfileScoreNightDriving);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileScoreTotal)) {
            _tmpDrivingProfile.scoreTotal = null;
          } else {
            _tmpDrivingProfile.scoreTotal = _cursor.getInt(_cursorIndexOfDrivingProfileScoreTotal);
          }
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfDrivingProfileScoreUpdated);
          _tmpDrivingProfile.scoreUpdated = appTypeConverter.toOffsetDataTime(_tmp_1);
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendNightDriving)) {
            _tmpDrivingProfile.trendNightDriving = null;
          } else {
            _tmpDrivingProfile.trendNightDriving = _cursor.getInt(_cursorIndexOfDrivingProfileTrendNightDriving);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendOverSpeed)) {
            _tmpDrivingProfile.trendOverSpeed = null;
          } else {
            _tmpDrivingProfile.trendOverSpeed = _cursor.getInt(_cursorIndexOfDrivingProfileTrendOverSpeed);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendIdleTime)) {
            _tmpDrivingProfile.trendIdleTime = null;
          } else {
            _tmpDrivingProfile.trendIdleTime = _cursor.getInt(_cursorIndexOfDrivingProfileTrendIdleTime);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendTotal)) {
            _tmpDrivingProfile.trendTotal = null;
          } else {
            _tmpDrivingProfile.trendTotal = _cursor.getInt(_cursorIndexOfDrivingProfileTrendTotal);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendHardBreak)) {
            _tmpDrivingProfile.trendHardBrake = null;
          } else {
            // As in getUser, the hardbreak-spelled trend column fills the trendHardBrake field.
            _tmpDrivingProfile.trendHardBrake = _cursor.getInt(_cursorIndexOfDrivingProfileTrendHardBreak);
          }
          if (_cursor.isNull(_cursorIndexOfDrivingProfileTrendHardAccel)) {
            _tmpDrivingProfile.trendHardAccel = null;
          } else {
            _tmpDrivingProfile.trendHardAccel = _cursor.getInt(_cursorIndexOfDrivingProfileTrendHardAccel);
          }
          _tmpDrivingProfile.lastTripKey = _cursor.getString(_cursorIndexOfDrivingProfileLastTripKey);
        }
        _result = new User();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.id = _cursor.getString(_cursorIndexOfId);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthProviders);
        _result.authProviders = appTypeConverter.toStringArray(_tmp_2);
        _result.accountId = _cursor.getString(_cursorIndexOfAccountId);
        _result.accountKey = _cursor.getString(_cursorIndexOfAccountKey);
        _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
        _result.lastName = _cursor.getString(_cursorIndexOfLastName);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.facebookId = _cursor.getString(_cursorIndexOfFacebookId);
        _result.phone = _cursor.getString(_cursorIndexOfPhone);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfPushNotification);
        // Same 0/1 decoding as getUser: any non-zero value is true and 0 is false.
        _result.pushNotification = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfEmailNotification);
        _result.emailNotification = _tmp_4 != 0;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfVehicleHealthNotification);
        _result.vehicleHealthNotification = _tmp_5 != 0;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHardBreakNotification);
        _result.hardBreakNotification = _tmp_6 != 0;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfOverSpeedNotification);
        _result.overSpeedNotification = _tmp_7 != 0;
        _result.vehicleLocationEvents = _cursor.getString(_cursorIndexOfVehicleLocationEvents);
        _result.vehicleMaintenanceEvents = _cursor.getString(_cursorIndexOfVehicleMaintenanceEvents);
        _result.vehicleSchedluleEvents = _cursor.getString(_cursorIndexOfVehicleSchedluleEvents);
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfMarketingOptOut);
        _result.marketingOptOut = _tmp_8 != 0;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfUserLocationEvents);
        _result.userLocationEvents = _tmp_9 != 0;
        _result.speedThreshold = _cursor.getDouble(_cursorIndexOfSpeedThreshold);
        _result.speedThresholdUm = _cursor.getString(_cursorIndexOfSpeedThresholdUm);
        _result.profilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
        _result.locationSharing = _cursor.getString(_cursorIndexOfLocationSharing);
        _result.primaryPhoneId = _cursor.getString(_cursorIndexOfPrimaryPhoneId);
        _result.partnerName = _cursor.getString(_cursorIndexOfPartnerName);
        _result.accountRole = _cursor.getString(_cursorIndexOfAccountRole);
        final String _tmp_10;
        _tmp_10 = _cursor.getString(_cursorIndexOfNotificationsUpdatedAt);
        _result.notificationsUpdatedAt = appTypeConverter.toOffsetDataTime(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfInvitesUpdatedAt);
        _result.invitesUpdatedAt = appTypeConverter.toOffsetDataTime(_tmp_11);
        _result.tripEvents = _cursor.getString(_cursorIndexOfTripEvents);
        _result.lowFuelEvents = _cursor.getString(_cursorIndexOfLowFuelEvents);
        _result.lowFuelTankThreshold = _cursor.getDouble(_cursorIndexOfLowFuelTankThreshold);
        final int _tmp_12;
        _tmp_12 = _cursor.getInt(_cursorIndexOfDeviceEvents);
        _result.deviceEvents = _tmp_12 != 0;
        final int _tmp_13;
        _tmp_13 = _cursor.getInt(_cursorIndexOfCrashAlertNotification);
        _result.crashAlertNotification = _tmp_13 != 0;
        final int _tmp_14;
        _tmp_14 = _cursor.getInt(_cursorIndexOfBadgeEvents);
        _result.badgeEvents = _tmp_14 != 0;
        final String _tmp_15;
        _tmp_15 = _cursor.getString(_cursorIndexOfCreated);
        _result.created = appTypeConverter.toOffsetDataTime(_tmp_15);
        final String _tmp_16;
        _tmp_16 = _cursor.getString(_cursorIndexOfUpdated);
        _result.updated = appTypeConverter.toOffsetDataTime(_tmp_16);
        _result.drivingProfile = _tmpDrivingProfile;
      } else {
        _result = null;
      }
      // May return null when the user table is empty, so callers must check before using the
      // result.
      return _result;
    } finally {
      _cursor.close();
      // Released right after its only use, unlike the Single variant, which keeps its query until
      // finalization.
      _statement.release();
    }
  }
}
