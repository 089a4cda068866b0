/*
 * Groups the account, user and place produced by signup. Each is null until its setter runs, and
 * the setters return this so they can be chained.
 */
package com.drameza.quavevan.entities;

public class SignupResult
{
    private Account account = null;
    private User user = null;
    private Place place = null;

    public User getUser()
    {
        return user;
    }

    public Account getAccount()
    {
        return account;
    }

    public Place getPlace() {
        return place;
    }

    public SignupResult setAccount(Account account)
    {
        this.account = account;
        return this;
    }

    public SignupResult setUser(User user)
    {
        this.user = user;
        return this;
    }

    public SignupResult setPlace(Place place) {
        this.place = place;
        return this;
    }
}
