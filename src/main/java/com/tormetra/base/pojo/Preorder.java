/*
 * A customer preorder for a location, holding buyer details, delivery and order dates, a packed
 * flag and the Preorderitem list exposed through the Order interface. The status helpers work from
 * the items: isSold needs every item delivered, isSalebale needs packed and not sold, and
 * getStatus and the display getters build German UI strings from these. The linked selling
 * Productorder and the booth opening times are runtime-only and excluded from JSON.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;
import com.tormetra.base.Utils;
import com.tormetra.base.poji.Order;
import com.tormetra.base.poji.OrderItem;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Preorder extends SyncBase implements Order<Preorderitem> {

    private long location_id;
    private long deliverydate;
    private long orderdate;
    private String buyerinfo;
    private String buyerphone;
    private long buyer_gender_id;
    private Long creator_person_id;
    private String description;
    private Long customer_id;
    private boolean packed;
    private Long creation_location_id;
    /**
     * Used only by getStatus, to show the pickup time of a sold preorder.
     */
    @JsonIgnore
    private Productorder sellingOrder;

    private List<Preorderitem> preorderitems;

    @JsonIgnore
    private String boothOpeneingTimes;

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public long getDeliverydate() {
        return deliverydate;
    }

    public void setDeliverydate(long deliverydate) {
        this.deliverydate = deliverydate;
    }

    public long getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(long orderdate) {
        this.orderdate = orderdate;
    }

    public String getBuyerinfo() {
        return buyerinfo;
    }

    public void setBuyerinfo(String buyerinfo) {
        // Emojis are stripped on every set, so the stored value can differ from the one passed in.
        // setDescription does the same.
        this.buyerinfo = TextUtils.removeEmojis(buyerinfo);
    }

    public String getBuyerphone() {
        return buyerphone;
    }

    public void setBuyerphone(String buyerphone) {
        this.buyerphone = buyerphone;
    }

    public long getBuyer_gender_id() {
        return buyer_gender_id;
    }

    public void setBuyer_gender_id(long buyer_gender_id) {
        this.buyer_gender_id = buyer_gender_id;
    }

    public Long getCreator_person_id() {
        return creator_person_id;
    }

    public void setCreator_person_id(Long creator_person_id) {
        this.creator_person_id = creator_person_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = TextUtils.removeEmojis(description);
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    public Long getCreation_location_id() {
        return creation_location_id;
    }

    public void setCreation_location_id(Long creation_location_id) {
        this.creation_location_id = creation_location_id;
    }

    @Override
    public List<Preorderitem> getOrderItems() {
        return preorderitems;
    }

    @Override
    public void setOrderItems(List<Preorderitem> items) {
        // Stores the given list itself. addOrderItem and removeOrderItem act on that list and need
        // it to be set first, since neither creates one.
        this.preorderitems = items;
    }

    @Override
    public void addOrderItem(Preorderitem item) {
        preorderitems.add(item);
    }

    @Override
    public void removeOrderItem(Preorderitem item) {
        // Removes the first item equal to the argument, if there is one.
        preorderitems.remove(item);
    }

    @JsonIgnore
    public String getBoothOpeneingTimes() {
        return boothOpeneingTimes;
    }

    @JsonIgnore
    public void setBoothOpeneingTimes(String boothOpeneingTimes) {
        this.boothOpeneingTimes = boothOpeneingTimes;
    }

    @JsonIgnore
    public Productorder getSellingOrder() {
        return sellingOrder;
    }

    @JsonIgnore
    public void setSellingOrder(Productorder sellingOrder) {
        this.sellingOrder = sellingOrder;
    }

    @JsonIgnore
    public boolean isSold() {
        // Starts as true, so an empty item list counts as sold. The item list must not be null.
        boolean isSold = true;

        for (Preorderitem preorderitem : getOrderItems()) {
            if (!preorderitem.isDelivered()) {
                isSold = false;
                break;
            }
        }

        return isSold;
    }

    @JsonIgnore
    public boolean isSalebale() {
        return isPacked() && !isSold();
    }

    @JsonIgnore
    public String getStatus() {
        // A sold preorder without a sellingOrder yields just "Status: ". A packed, unsold one
        // yields "Status: abgepackt".
        StringBuilder statusBuilder = new StringBuilder("Status: ");

        if (isSold()) {
            if (sellingOrder != null) {
                statusBuilder.append(String.format(
                        "abgeholt (%s)",
                        Utils.getDateTimeFormatter().format(sellingOrder.getDeliverydate())));
            }
        } else {
            if (packed) {
                statusBuilder.append("abgepackt");
            } else {
                statusBuilder.append("nicht abgepackt");
            }
        }

        return statusBuilder.toString();
    }

    @JsonIgnore
    public String getDisplayName() {
        // For example, gender id 1 with buyerinfo "Meier" gives "Herr Meier". A null buyerinfo is
        // printed as "null".
        return String.format("%s %s", getBuyerSalutation(getBuyer_gender_id()), getBuyerinfo());
    }

    private String getBuyerSalutation(long genderId) {
        // Only id 1 maps to "Herr". Every other id, including 0, gives "Frau".
        if (genderId == 1L) {
            return "Herr";
        }
        return "Frau";
    }

    @JsonIgnore
    public String getDisplayTime() {
        return String.format(
                "Lieferdatum: %s",
                Utils.getDateFormatter().format(getDeliverydate()));
    }

    /**
     * Returns the index of the first item whose isAlreadyInBasket(packingunitId) is true and whose
     * product name is null or equals itemLabel, or -1 if there is none. The position counts every
     * item, matched or not, so it indexes into getOrderItems. For example, with [(unit 5, "Brot"),
     * (unit 7, "Brot")], unit 7 and "Brot" give 1.
     */
    @Override
    public int hasPositionWithSameProduct(long packingunitId, String itemLabel) {
        int position = 0;

        for (OrderItem item : getOrderItems()) {
            if (item.isAlreadyInBasket(packingunitId)) {
                // A null product name matches any label, including a null itemLabel.
                if (item.getProductname() == null) return position;
                if (item.getProductname().equals(itemLabel)) return position;
            }
            position++;
        }

        return -1;
    }
}
