/*
 * Declares the Room inserts and queries for the cached user, account, user-account and vehicle
 * tables. Several reads come both as a blocking call and as an RxJava type, and every insert
 * overwrites any row that has the same primary key. replaceVehicles combines the delete and list
 * insert into one atomic swap.
 */
package com.drameza.quavevan.persistence;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public abstract class AppDao {

    @Insert(onConflict = REPLACE)
    public abstract void insertUser(User user);

    /**
     * Blocking variant: it runs on the calling thread and returns null when AccountDb is empty.
     */
    @Query("SELECT * FROM AccountDb LIMIT 1")
    public abstract Account getAccountTest();

    /**
     * Room makes this Single emit an error instead of a value when AccountDb has no row.
     */
    @Query("SELECT * FROM AccountDb LIMIT 1")
    public abstract Single<Account> getAccount();

    @Insert(onConflict = REPLACE)
    public abstract void insertAccount(Account account);

    @Insert(onConflict = REPLACE)
    public abstract void insertVehicles(List<VehicleLite> vehicles);

    @Insert(onConflict = REPLACE)
    public abstract void insertVehicles(VehicleLite... vehicles);

    @Insert(onConflict = REPLACE)
    public abstract void insertUserAccounts(List<UserAccount> accounts);

    @Query("SELECT * FROM UserDb LIMIT 1")
    public abstract Single<User> getUser();

    @Query("SELECT * FROM UserDb LIMIT 1")
    public abstract User getUserTest();

    @Query("SELECT * FROM UserAccount")
    public abstract Single<List<UserAccount>> getUserAccounts();

    /**
     * Room re-runs the query and emits the whole list again each time VehicleDb changes.
     */
    @Query("SELECT * FROM VehicleDb")
    public abstract Flowable<List<VehicleLite>> getAllVehiclesFlowable();

    @Query("SELECT * FROM VehicleDb")
    public abstract List<VehicleLite> getAllVehicles();

    @Query("DELETE FROM VehicleDb")
    public abstract void deleteAllVehicles();


    /**
     * Delete and insert share one transaction, so a failed insert rolls back the delete and
     * Flowable subscribers see the new list without an empty list in between.
     */
    @Transaction
    public void replaceVehicles(List<VehicleLite> vehicles){
        deleteAllVehicles();
        insertVehicles(vehicles);
    }
}
