/*
 * Holds a list of repair shops together with a provider name and attribution strings. All three
 * stay null until set, and each setter returns this so a result can be built in one chained
 * expression.
 */
package com.drameza.quavevan.entities;

import java.util.List;

public class RepairShopResults
{
    private List<RepairShop> repairShops;
    private String provider;
    private List<String> attributions;

    public List<RepairShop> getRepairShops() {
        return repairShops;
    }

    public String getProvider() {
        return provider;
    }

    public List<String> getAttributions() {
        return attributions;
    }

    public RepairShopResults setRepairShops(List<RepairShop> repairShops) {
        this.repairShops = repairShops;
        return this;
    }

    public RepairShopResults setProvider(String provider) {
        this.provider = provider;
        return this;
    }

    public RepairShopResults setAttributions(List<String> attributions) {
        this.attributions = attributions;
        return this;
    }
}
