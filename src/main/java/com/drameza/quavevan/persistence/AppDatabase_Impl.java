/*
 * Defines the SQLite schema behind AppDatabase and gives Room the hooks it needs to open, create,
 * check and empty that database. createOpenHelper wires a RoomOpenHelper whose delegate does
 * several jobs: it creates the four entity tables plus room_master_table, drops them, passes
 * create and open events to registered callbacks, and compares each live table with the expected
 * layout after a migration. The same four table names recur in createAllTables, dropAllTables,
 * validateMigration, createInvalidationTracker and clearAllTables, so a schema change must touch
 * all of them together. getDao lazily builds one AppDao_Impl per database object and shares it
 * across threads.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDatabase that supplies the open helper, the invalidation tracker, table clearing and
 * the DAO for this database object.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, null until the first getDao call. Being volatile lets the unlocked read in getDao
   * see a fully built instance that another thread published under the lock.
   */
  private volatile AppDao _appDao;

  /**
   * Builds the low-level open helper. The RoomOpenHelper callback carries the schema logic, and
   * the factory from the configuration turns it into the helper that opens the database. Two
   * strings are passed to RoomOpenHelper after the delegate, and it uses them to check the value
   * stored in room_master_table when the file is opened. The first string must stay equal to the
   * one createAllTables writes.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument 5 is the schema version. When the file on disk has a lower version,
    // RoomOpenHelper applies migrations from the configuration and then calls validateMigration
    // below. Raising this number without a matching migration or destructive fallback therefore
    // makes opening fail.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      // Runs when the database file is new. Each CREATE TABLE uses IF NOT EXISTS, so running it
      // again over existing tables leaves them and their rows intact. Column names, types, NOT
      // NULL flags and primary keys must match validateMigration exactly, because that method
      // checks migrated tables against this same layout.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only `key` is NOT NULL here, and every other vehicle_lite column accepts null, which
        // validateMigration mirrors with notNull false. The explicit NOT NULL matters because
        // SQLite does not make a non-INTEGER PRIMARY KEY column non-null by itself.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vehicle_lite` (`key` TEXT NOT NULL, `received_timestamp` TEXT, `nickname` TEXT, `mil_status` TEXT, `battery_volts` REAL, `primary_driver_key` TEXT, `first_name` TEXT, `last_name` TEXT, `driver_key` TEXT, `profile_image` TEXT, `check_in_key` TEXT, `check_in_expiration` TEXT, `score` INTEGER, `location_timestamp` TEXT, `latitude` REAL, `longitude` REAL, `speed_mph` REAL, `motion_status` TEXT, `heading` INTEGER, `image_url` TEXT, `model_name` TEXT, `model_year` INTEGER, `make_name` TEXT, `trim_name` TEXT, `fuel_level` INTEGER, `vin` TEXT, `odometer` INTEGER, `odometer_um` TEXT, `has_active_trouble_codes` INTEGER, `maintenance_due` INTEGER, `tags` TEXT, `groups` TEXT, PRIMARY KEY(`key`))");
        // In user, the notification and event switches and the two thresholds are NOT NULL, while
        // all the driving_profile columns are nullable, so a row can exist with no profile data at
        // all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`key` TEXT NOT NULL, `id` TEXT, `auth_providers` TEXT, `account_id` TEXT, `account_key` TEXT, `first_name` TEXT, `last_name` TEXT, `email` TEXT, `facebook_id` TEXT, `sms_phone_number` TEXT, `push_notification` INTEGER NOT NULL, `email_notification` INTEGER NOT NULL, `vehicle_health_events` INTEGER NOT NULL, `hard_braking_events` INTEGER NOT NULL, `over_speed_events` INTEGER NOT NULL, `vehicle_location_events` TEXT, `vehicle_maintenance_events` TEXT, `vehicle_schedule_events` TEXT, `marketing_opt_out` INTEGER NOT NULL, `location_events` INTEGER NOT NULL, `speed_threshold` REAL NOT NULL, `speed_threshold_um` TEXT, `profile_image` TEXT, `location_sharing` TEXT, `primary_phone_id` TEXT, `partner_name` TEXT, `account_role` TEXT, `notifications_updated` TEXT, `invites_updated` TEXT, `trip_events` TEXT, `low_fuel_events` TEXT, `low_fuel_threshold` REAL NOT NULL, `device_events` INTEGER NOT NULL, `crash_events` INTEGER NOT NULL, `badge_events` INTEGER NOT NULL, `created` TEXT, `updated` TEXT, `driving_profilepersonality_name` TEXT, `driving_profilepersonality_image_url` TEXT, `driving_profilepersonality_updated` TEXT, `driving_profilepersonality_description` TEXT, `driving_profilescore_hardbrake` INTEGER, `driving_profilescore_idletime` INTEGER, `driving_profilescore_hardaccel` INTEGER, `driving_profilescore_overspeed` INTEGER, `driving_profilescore_nightdriving` INTEGER, `driving_profilescore_total` INTEGER, `driving_profilescore_updated` TEXT, `driving_profiletrend_nightdriving` INTEGER, `driving_profiletrend_overspeed` INTEGER, `driving_profiletrend_idletime` INTEGER, `driving_profiletrend_total` INTEGER, `driving_profiletrend_hardbreak` INTEGER, `driving_profiletrend_hardaccel` INTEGER, `driving_profilelast_trip_key` TEXT, PRIMARY KEY(`key`))");
        // user_account is keyed by `id`, while the other three tables are keyed by `key`.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_account` (`id` TEXT NOT NULL, `partner_name` TEXT, `partner_image_url` TEXT, `user_first_name` TEXT, `user_last_name` TEXT, `user_role` TEXT, `nickname` TEXT, `status` TEXT, `locked` INTEGER, PRIMARY KEY(`id`))");
        // account carries flattened billing_info and subscription columns, and validateMigration
        // lists each of them with the same type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `account` (`key` TEXT NOT NULL, `id` TEXT, `owner_key` TEXT, `user_count` INTEGER, `is_premium` INTEGER, `partner_key` TEXT, `partner_name` TEXT, `nickname` TEXT, `planned_usage` TEXT, `setup_complete` TEXT, `updated` TEXT, `created` TEXT, `billing_infobilling_type` TEXT, `billing_infocard_type` TEXT, `billing_infolast_four` TEXT, `billing_infoexpiration_month` INTEGER, `billing_infoexpiration_year` INTEGER, `billing_infoupdated` TEXT, `subscriptionid` TEXT, `subscriptionurl` TEXT, `subscriptionstatus` TEXT, `subscriptionstarted_at` TEXT, `subscriptionends_at` TEXT, `subscriptioncurrent_period_started_at` TEXT, `subscriptioncurrent_period_ends_at` TEXT, `subscriptionquantity` INTEGER, `subscriptionrecurring_quantity` INTEGER, `subscriptionplansku` TEXT, `subscriptionplanname` TEXT, `subscriptionplandescription` TEXT, `subscriptionplanprice_cents` INTEGER, `subscriptionplaninterval_type` TEXT, `subscriptionplaninterval_count` INTEGER, PRIMARY KEY(`key`))");
        // Bookkeeping table checked by RoomOpenHelper. It is created together with the entity
        // tables, but dropAllTables, validateMigration and clearAllTables never touch it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id combined with INSERT OR REPLACE keeps exactly one row and overwrites
        // any earlier value. The stored string equals the first string passed to RoomOpenHelper
        // below, so later opens of this file pass its check of this table.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a51a08e1f249580ec2cac205105e0f13\")");
      }

      // Removes the four entity tables, using IF EXISTS so that a partly built schema does not
      // make it fail. room_master_table is kept, and createAllTables overwrites its single row
      // when the schema is rebuilt afterwards.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `vehicle_lite`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `user_account`");
        _db.execSQL("DROP TABLE IF EXISTS `account`");
      }

      // Called once the tables exist on a new file. It only relays the event to callbacks
      // registered on the database, and the null check covers a database built with no callback
      // list.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // Callbacks are notified in list order, and the size is read once before the loop
          // starts.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step. The order matters: mDatabase is
      // stored and the invalidation tracker is prepared on this connection before user callbacks
      // run. A callback that queries or writes through the database therefore already has change
      // tracking in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations have been applied. It compares each of the four tables, in the order
      // vehicle_lite, user, user_account, account, with the layout that createAllTables produces.
      // The first mismatch throws IllegalStateException, so later tables are not checked and
      // opening fails.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each column is described by name, declared type, whether it is NOT NULL, and its
        // position in the primary key, where 0 means not part of it. For example, `key` TEXT NOT
        // NULL with PRIMARY KEY(`key`) becomes Column("key", "TEXT", true, 1). The map capacity
        // equals the column count, which is 32 here.
        final HashMap<String, TableInfo.Column> _columnsVehicleLite = new HashMap<String, TableInfo.Column>(32);
        _columnsVehicleLite.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsVehicleLite.put("received_timestamp", new TableInfo.Column("received_timestamp", "TEXT", false, 0));
        _columnsVehicleLite.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsVehicleLite.put("mil_status", new TableInfo.Column("mil_status", "TEXT", false, 0));
        _columnsVehicleLite.put("battery_volts", new TableInfo.Column("battery_volts", "REAL", false, 0));
        _columnsVehicleLite.put("primary_driver_key", new TableInfo.Column("primary_driver_key", "TEXT", false, 0));
        _columnsVehicleLite.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsVehicleLite.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsVehicleLite.put("driver_key", new TableInfo.Column("driver_key", "TEXT", false, 0));
        _columnsVehicleLite.put("profile_image", new TableInfo.Column("profile_image", "TEXT", false, 0));
        _columnsVehicleLite.put("check_in_key", new TableInfo.Column("check_in_key", "TEXT", false, 0));
        _columnsVehicleLite.put("check_in_expiration", new TableInfo.Column("check_in_expiration", "TEXT", false, 0));
        _columnsVehicleLite.put("score", new TableInfo.Column("score", "INTEGER", false, 0));
        _columnsVehicleLite.put("location_timestamp", new TableInfo.Column("location_timestamp", "TEXT", false, 0));
        _columnsVehicleLite.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsVehicleLite.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsVehicleLite.put("speed_mph", new TableInfo.Column("speed_mph", "REAL", false, 0));
        _columnsVehicleLite.put("motion_status", new TableInfo.Column("motion_status", "TEXT", false, 0));
        _columnsVehicleLite.put("heading", new TableInfo.Column("heading", "INTEGER", false, 0));
        _columnsVehicleLite.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsVehicleLite.put("model_name", new TableInfo.Column("model_name", "TEXT", false, 0));
        _columnsVehicleLite.put("model_year", new TableInfo.Column("model_year", "INTEGER", false, 0));
        _columnsVehicleLite.put("make_name", new TableInfo.Column("make_name", "TEXT", false, 0));
        _columnsVehicleLite.put("trim_name", new TableInfo.Column("trim_name", "TEXT", false, 0));
        _columnsVehicleLite.put("fuel_level", new TableInfo.Column("fuel_level", "INTEGER", false, 0));
        _columnsVehicleLite.put("vin", new TableInfo.Column("vin", "TEXT", false, 0));
        _columnsVehicleLite.put("odometer", new TableInfo.Column("odometer", "INTEGER", false, 0));
        _columnsVehicleLite.put("odometer_um", new TableInfo.Column("odometer_um", "TEXT", false, 0));
        _columnsVehicleLite.put("has_active_trouble_codes", new TableInfo.Column("has_active_trouble_codes", "INTEGER", false, 0));
        _columnsVehicleLite.put("maintenance_due", new TableInfo.Column("maintenance_due", "INTEGER", false, 0));
        _columnsVehicleLite.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsVehicleLite.put("groups", new TableInfo.Column("groups", "TEXT", false, 0));
        // No foreign keys or indices are expected on vehicle_lite, and the same empty sets recur
        // for the other three tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysVehicleLite = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVehicleLite = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVehicleLite = new TableInfo("vehicle_lite", _columnsVehicleLite, _foreignKeysVehicleLite, _indicesVehicleLite);
        // Reads the actual layout of vehicle_lite from the open database. A missing table, a
        // renamed column or a changed nullability gives a TableInfo that is not equal to the
        // expected one.
        final TableInfo _existingVehicleLite = TableInfo.read(_db, "vehicle_lite");
        if (! _infoVehicleLite.equals(_existingVehicleLite)) {
          // The message names the table and its entity class and prints both layouts, so a reader
          // can compare them column by column to find what the migration left different.
          throw new IllegalStateException("Migration didn't properly handle vehicle_lite(com.drameza.quavevan.persistence.VehicleLite).\n"
                  + " Expected:\n" + _infoVehicleLite + "\n"
                  + " Found:\n" + _existingVehicleLite);
        }
        // The user table has 55 columns. Here notNull is true for the switches and thresholds that
        // createAllTables declares NOT NULL. Changing one side alone makes this check fail on
        // every migrated database.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(55);
        _columnsUser.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsUser.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsUser.put("auth_providers", new TableInfo.Column("auth_providers", "TEXT", false, 0));
        _columnsUser.put("account_id", new TableInfo.Column("account_id", "TEXT", false, 0));
        _columnsUser.put("account_key", new TableInfo.Column("account_key", "TEXT", false, 0));
        _columnsUser.put("first_name", new TableInfo.Column("first_name", "TEXT", false, 0));
        _columnsUser.put("last_name", new TableInfo.Column("last_name", "TEXT", false, 0));
        _columnsUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUser.put("facebook_id", new TableInfo.Column("facebook_id", "TEXT", false, 0));
        _columnsUser.put("sms_phone_number", new TableInfo.Column("sms_phone_number", "TEXT", false, 0));
        _columnsUser.put("push_notification", new TableInfo.Column("push_notification", "INTEGER", true, 0));
        _columnsUser.put("email_notification", new TableInfo.Column("email_notification", "INTEGER", true, 0));
        _columnsUser.put("vehicle_health_events", new TableInfo.Column("vehicle_health_events", "INTEGER", true, 0));
        _columnsUser.put("hard_braking_events", new TableInfo.Column("hard_braking_events", "INTEGER", true, 0));
        _columnsUser.put("over_speed_events", new TableInfo.Column("over_speed_events", "INTEGER", true, 0));
        _columnsUser.put("vehicle_location_events", new TableInfo.Column("vehicle_location_events", "TEXT", false, 0));
        _columnsUser.put("vehicle_maintenance_events", new TableInfo.Column("vehicle_maintenance_events", "TEXT", false, 0));
        _columnsUser.put("vehicle_schedule_events", new TableInfo.Column("vehicle_schedule_events", "TEXT", false, 0));
        _columnsUser.put("marketing_opt_out", new TableInfo.Column("marketing_opt_out", "INTEGER", true, 0));
        _columnsUser.put("location_events", new TableInfo.Column("location_events", "INTEGER", true, 0));
        // SQLite only allows ALTER TABLE ADD COLUMN to add a NOT NULL column when it has a
        // non-null default. A migration that adds a column like this REAL NOT NULL one must
        // therefore supply a default.
        _columnsUser.put("speed_threshold", new TableInfo.Column("speed_threshold", "REAL", true, 0));
        _columnsUser.put("speed_threshold_um", new TableInfo.Column("speed_threshold_um", "TEXT", false, 0));
        _columnsUser.put("profile_image", new TableInfo.Column("profile_image", "TEXT", false, 0));
        _columnsUser.put("location_sharing", new TableInfo.Column("location_sharing", "TEXT", false, 0));
        _columnsUser.put("primary_phone_id", new TableInfo.Column("primary_phone_id", "TEXT", false, 0));
        _columnsUser.put("partner_name", new TableInfo.Column("partner_name", "TEXT", false, 0));
        _columnsUser.put("account_role", new TableInfo.Column("account_role", "TEXT", false, 0));
        _columnsUser.put("notifications_updated", new TableInfo.Column("notifications_updated", "TEXT", false, 0));
        _columnsUser.put("invites_updated", new TableInfo.Column("invites_updated", "TEXT", false, 0));
        _columnsUser.put("trip_events", new TableInfo.Column("trip_events", "TEXT", false, 0));
        _columnsUser.put("low_fuel_events", new TableInfo.Column("low_fuel_events", "TEXT", false, 0));
        _columnsUser.put("low_fuel_threshold", new TableInfo.Column("low_fuel_threshold", "REAL", true, 0));
        _columnsUser.put("device_events", new TableInfo.Column("device_events", "INTEGER", true, 0));
        _columnsUser.put("crash_events", new TableInfo.Column("crash_events", "INTEGER", true, 0));
        _columnsUser.put("badge_events", new TableInfo.Column("badge_events", "INTEGER", true, 0));
        _columnsUser.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsUser.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        _columnsUser.put("driving_profilepersonality_name", new TableInfo.Column("driving_profilepersonality_name", "TEXT", false, 0));
        _columnsUser.put("driving_profilepersonality_image_url", new TableInfo.Column("driving_profilepersonality_image_url", "TEXT", false, 0));
        _columnsUser.put("driving_profilepersonality_updated", new TableInfo.Column("driving_profilepersonality_updated", "TEXT", false, 0));
        _columnsUser.put("driving_profilepersonality_description", new TableInfo.Column("driving_profilepersonality_description", "TEXT", false, 0));
        _columnsUser.put("driving_profilescore_hardbrake", new TableInfo.Column("driving_profilescore_hardbrake", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_idletime", new TableInfo.Column("driving_profilescore_idletime", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_hardaccel", new TableInfo.Column("driving_profilescore_hardaccel", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_overspeed", new TableInfo.Column("driving_profilescore_overspeed", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_nightdriving", new TableInfo.Column("driving_profilescore_nightdriving", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_total", new TableInfo.Column("driving_profilescore_total", "INTEGER", false, 0));
        _columnsUser.put("driving_profilescore_updated", new TableInfo.Column("driving_profilescore_updated", "TEXT", false, 0));
        _columnsUser.put("driving_profiletrend_nightdriving", new TableInfo.Column("driving_profiletrend_nightdriving", "INTEGER", false, 0));
        _columnsUser.put("driving_profiletrend_overspeed", new TableInfo.Column("driving_profiletrend_overspeed", "INTEGER", false, 0));
        _columnsUser.put("driving_profiletrend_idletime", new TableInfo.Column("driving_profiletrend_idletime", "INTEGER", false, 0));
        _columnsUser.put("driving_profiletrend_total", new TableInfo.Column("driving_profiletrend_total", "INTEGER", false, 0));
        _columnsUser.put("driving_profiletrend_hardbreak", new TableInfo.Column("driving_profiletrend_hardbreak", "INTEGER", false, 0));
        _columnsUser.put("driving_profiletrend_hardaccel", new TableInfo.Column("driving_profiletrend_hardaccel", "INTEGER", false, 0));
        _columnsUser.put("driving_profilelast_trip_key", new TableInfo.Column("driving_profilelast_trip_key", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.drameza.quavevan.persistence.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        // user_account has 9 columns, with `id` as the only primary key column at position 1.
        final HashMap<String, TableInfo.Column> _columnsUserAccount = new HashMap<String, TableInfo.Column>(9);
        _columnsUserAccount.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsUserAccount.put("partner_name", new TableInfo.Column("partner_name", "TEXT", false, 0));
        _columnsUserAccount.put("partner_image_url", new TableInfo.Column("partner_image_url", "TEXT", false, 0));
        _columnsUserAccount.put("user_first_name", new TableInfo.Column("user_first_name", "TEXT", false, 0));
        _columnsUserAccount.put("user_last_name", new TableInfo.Column("user_last_name", "TEXT", false, 0));
        _columnsUserAccount.put("user_role", new TableInfo.Column("user_role", "TEXT", false, 0));
        _columnsUserAccount.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsUserAccount.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsUserAccount.put("locked", new TableInfo.Column("locked", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAccount = new TableInfo("user_account", _columnsUserAccount, _foreignKeysUserAccount, _indicesUserAccount);
        final TableInfo _existingUserAccount = TableInfo.read(_db, "user_account");
        if (! _infoUserAccount.equals(_existingUserAccount)) {
          throw new IllegalStateException("Migration didn't properly handle user_account(com.drameza.quavevan.persistence.UserAccount).\n"
                  + " Expected:\n" + _infoUserAccount + "\n"
                  + " Found:\n" + _existingUserAccount);
        }
        // account has 33 columns and is keyed by `key`, like vehicle_lite and user.
        final HashMap<String, TableInfo.Column> _columnsAccount = new HashMap<String, TableInfo.Column>(33);
        _columnsAccount.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsAccount.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsAccount.put("owner_key", new TableInfo.Column("owner_key", "TEXT", false, 0));
        _columnsAccount.put("user_count", new TableInfo.Column("user_count", "INTEGER", false, 0));
        _columnsAccount.put("is_premium", new TableInfo.Column("is_premium", "INTEGER", false, 0));
        _columnsAccount.put("partner_key", new TableInfo.Column("partner_key", "TEXT", false, 0));
        _columnsAccount.put("partner_name", new TableInfo.Column("partner_name", "TEXT", false, 0));
        _columnsAccount.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0));
        _columnsAccount.put("planned_usage", new TableInfo.Column("planned_usage", "TEXT", false, 0));
        _columnsAccount.put("setup_complete", new TableInfo.Column("setup_complete", "TEXT", false, 0));
        _columnsAccount.put("updated", new TableInfo.Column("updated", "TEXT", false, 0));
        _columnsAccount.put("created", new TableInfo.Column("created", "TEXT", false, 0));
        _columnsAccount.put("billing_infobilling_type", new TableInfo.Column("billing_infobilling_type", "TEXT", false, 0));
        _columnsAccount.put("billing_infocard_type", new TableInfo.Column("billing_infocard_type", "TEXT", false, 0));
        _columnsAccount.put("billing_infolast_four", new TableInfo.Column("billing_infolast_four", "TEXT", false, 0));
        _columnsAccount.put("billing_infoexpiration_month", new TableInfo.Column("billing_infoexpiration_month", "INTEGER", false, 0));
        _columnsAccount.put("billing_infoexpiration_year", new TableInfo.Column("billing_infoexpiration_year", "INTEGER", false, 0));
        _columnsAccount.put("billing_infoupdated", new TableInfo.Column("billing_infoupdated", "TEXT", false, 0));
        _columnsAccount.put("subscriptionid", new TableInfo.Column("subscriptionid", "TEXT", false, 0));
        _columnsAccount.put("subscriptionurl", new TableInfo.Column("subscriptionurl", "TEXT", false, 0));
        _columnsAccount.put("subscriptionstatus", new TableInfo.Column("subscriptionstatus", "TEXT", false, 0));
        _columnsAccount.put("subscriptionstarted_at", new TableInfo.Column("subscriptionstarted_at", "TEXT", false, 0));
        _columnsAccount.put("subscriptionends_at", new TableInfo.Column("subscriptionends_at", "TEXT", false, 0));
        _columnsAccount.put("subscriptioncurrent_period_started_at", new TableInfo.Column("subscriptioncurrent_period_started_at", "TEXT", false, 0));
        _columnsAccount.put("subscriptioncurrent_period_ends_at", new TableInfo.Column("subscriptioncurrent_period_ends_at", "TEXT", false, 0));
        _columnsAccount.put("subscriptionquantity", new TableInfo.Column("subscriptionquantity", "INTEGER", false, 0));
        _columnsAccount.put("subscriptionrecurring_quantity", new TableInfo.Column("subscriptionrecurring_quantity", "INTEGER", false, 0));
        _columnsAccount.put("subscriptionplansku", new TableInfo.Column("subscriptionplansku", "TEXT", false, 0));
        _columnsAccount.put("subscriptionplanname", new TableInfo.Column("subscriptionplanname", "TEXT", false, 0));
        _columnsAccount.put("subscriptionplandescription", new TableInfo.Column("subscriptionplandescription", "TEXT", false, 0));
        _columnsAccount.put("subscriptionplanprice_cents", new TableInfo.Column("subscriptionplanprice_cents", "INTEGER", false, 0));
        _columnsAccount.put("subscriptionplaninterval_type", new TableInfo.Column("subscriptionplaninterval_type", "TEXT", false, 0));
        _columnsAccount.put("subscriptionplaninterval_count", new TableInfo.Column("subscriptionplaninterval_count", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAccount = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAccount = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        final TableInfo _existingAccount = TableInfo.read(_db, "account");
        // Last of the four checks. Reaching the end of the method without throwing means the
        // migrated schema is accepted.
        if (! _infoAccount.equals(_existingAccount)) {
          throw new IllegalStateException("Migration didn't properly handle account(com.drameza.quavevan.persistence.Account).\n"
                  + " Expected:\n" + _infoAccount + "\n"
                  + " Found:\n" + _existingAccount);
        }
      }
    }, "a51a08e1f249580ec2cac205105e0f13", "d5fc24ca7654ac0629955efd3882c79f");
    // The helper configuration carries the context, the database name from the Room configuration
    // and the callback above. The name is passed through unchanged, so whatever storage choice the
    // Room configuration made carries over.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room configuration, so the SQLite implementation behind the
    // helper is chosen there rather than in this schema code.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Names the four tables whose changes the tracker watches. This list must match the tables made
   * by createAllTables, because the tracker only knows about the tables given here.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "vehicle_lite","user","user_account","account");
  }

  /**
   * Deletes every row from the four entity tables but keeps the tables themselves and
   * room_master_table. It must not run on the main thread, and assertNotMainThread throws there
   * unless the database allows main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction, so either every table is emptied or none is. If a
      // delete throws, setTransactionSuccessful is never reached and endTransaction rolls all of
      // them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vehicle_lite`");
      _db.execSQL("DELETE FROM `user`");
      _db.execSQL("DELETE FROM `user_account`");
      _db.execSQL("DELETE FROM `account`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even after a failed delete, so the transaction is never left open on
      // this connection.
      super.endTransaction();
      // A full WAL checkpoint moves logged changes into the main database file. The returned
      // cursor is closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so VACUUM only runs when no outer transaction
      // opened by the caller is still active. Inside such an outer transaction the deletes stay
      // pending there and the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazy creation with double checking. After the first call, the unlocked read returns the cached
   * DAO cheaply. The second null check under the lock stops two threads that both saw null from
   * each building an AppDao_Impl, so callers always share one instance per database object.
   */
  @Override
  public AppDao getDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }
}
