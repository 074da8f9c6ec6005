/*
 * Records one cancellation of a product order, linking three orders: the order that was cancelled,
 * the order that reverses it, and the resulting order. Each is kept both as cash desk, receipt
 * number and product order id values and, optionally, as a loaded Productorder. The voucher
 * queries read only those loaded objects. A voucher id found on a cancelled item counts only if no
 * item of the result order carries the same id, so the objects must be set before querying. With
 * no cancelled order set, the queries return empty collections.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;
import com.tormetra.android.synclog.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Productordercancellation extends SyncBase implements Serializable {

    public static final long WISYSTEMTABLEID = 190;

    /**
     * The cancelled_* and cancellation_* cash desk and receipt fields are primitive and read 0
     * when never set, while the product order ids and every result_* value are boxed and can be
     * null.
     */
    private Long cancelled_productorder_id;
    private long cancelled_cashdesk_id;
    private long cancelled_receiptnumber;
    private Long cancellation_productorder_id;
    private long cancellation_cashdesk_id;
    private long cancellation_receiptnumber;
    private Long result_productorder_id;
    private Long result_cashdesk_id;
    private Long result_receiptnumber;
    private long cancellationreason_id;
    private String cancellationreasonnote;
    private long status;
    /**
     * Each object and its matching id fields are set through separate setters, and nothing here
     * copies ids out of the objects, so the two can disagree.
     */
    private Productorder cancelledOrder; //zusätzlich zu cancelled_*-Feldern
    private Productorder cancellationOrder; //zusätzlich zu cancellation_*-Feldern
    private Productorder resultOrder; //zusätzlich zu result_*-Feldern

    public Long getCancelled_productorder_id() {
        return cancelled_productorder_id;
    }

    public void setCancelled_productorder_id(Long cancelled_productorder_id) {
        this.cancelled_productorder_id = cancelled_productorder_id;
    }

    public long getCancelled_cashdesk_id() {
        return cancelled_cashdesk_id;
    }

    public void setCancelled_cashdesk_id(long cancelled_cashdesk_id) {
        this.cancelled_cashdesk_id = cancelled_cashdesk_id;
    }

    public long getCancelled_receiptnumber() {
        return cancelled_receiptnumber;
    }

    public void setCancelled_receiptnumber(long cancelled_receiptnumber) {
        this.cancelled_receiptnumber = cancelled_receiptnumber;
    }

    public Long getCancellation_productorder_id() {
        return cancellation_productorder_id;
    }

    public void setCancellation_productorder_id(Long cancellation_productorder_id) {
        this.cancellation_productorder_id = cancellation_productorder_id;
    }

    public long getCancellation_cashdesk_id() {
        return cancellation_cashdesk_id;
    }

    public void setCancellation_cashdesk_id(long cancellation_cashdesk_id) {
        this.cancellation_cashdesk_id = cancellation_cashdesk_id;
    }

    public long getCancellation_receiptnumber() {
        return cancellation_receiptnumber;
    }

    public void setCancellation_receiptnumber(long cancellation_receiptnumber) {
        this.cancellation_receiptnumber = cancellation_receiptnumber;
    }

    public Long getResult_productorder_id() {
        return result_productorder_id;
    }

    public void setResult_productorder_id(Long result_productorder_id) {
        this.result_productorder_id = result_productorder_id;
    }

    public Long getResult_cashdesk_id() {
        return result_cashdesk_id;
    }

    public void setResult_cashdesk_id(Long result_cashdesk_id) {
        this.result_cashdesk_id = result_cashdesk_id;
    }

    public Long getResult_receiptnumber() {
        return result_receiptnumber;
    }

    public void setResult_receiptnumber(Long result_receiptnumber) {
        this.result_receiptnumber = result_receiptnumber;
    }

    public long getCancellationreason_id() {
        return cancellationreason_id;
    }

    public void setCancellationreason_id(long cancellationreason_id) {
        this.cancellationreason_id = cancellationreason_id;
    }

    public String getCancellationreasonnote() {
        return cancellationreasonnote;
    }

    public void setCancellationreasonnote(String cancellationreasonnote) {
        // The stored note is whatever TextUtils.removeEmojis returns for the argument, so the
        // getter need not give back the exact string passed in.
        this.cancellationreasonnote = TextUtils.removeEmojis(cancellationreasonnote);
    }

    public Productorder getCancellationOrder() {
        return cancellationOrder;
    }

    public void setCancellationOrder(Productorder cancellationOrder) {
        this.cancellationOrder = cancellationOrder;
    }

    public Productorder getResultOrder() {
        return resultOrder;
    }

    public void setResultOrder(Productorder resultOrder) {
        this.resultOrder = resultOrder;
    }

    public Productorder getCancelledOrder() {
        return cancelledOrder;
    }

    public void setCancelledOrder(Productorder cancelledOrder) {
        this.cancelledOrder = cancelledOrder;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    /**
     * Walks the cancelled order's items in list order and keeps the first occurrence of each
     * non-null, non-empty voucher id that no result item carries. Example: cancelled vouchers A,
     * null, A, B, "" with a result holding B gives [A].
     */
    public List<String> getCanceledVoucherids() {

        List<String> l = new ArrayList<>();

        List<Productorderitem> poiList = null;
        if (cancelledOrder != null) {
            poiList = cancelledOrder.getOrderItems();
        }
        
        if (poiList != null) {
            for(Productorderitem poi : poiList) {

                String vid = poi.getVoucherid();
                // The result order is scanned only for ids that pass the cheaper null, empty and
                // duplicate tests.
                if (vid != null && !vid.isEmpty() && !l.contains(vid)) {
                    
                    if (!isVoucherIdInResultOrder(vid)) {
                        l.add(vid);
                    }
                }
            }
        }

        return l;
    }

    /**
     * Unlike getCanceledVoucherids, this keeps every matching item rather than one id, and a
     * non-null filter keeps only items whose business case type equals it. Example: filter 5 and
     * items (A, 5), (A, null), (B, 5), with B in the result order, gives {A: [first item]}.
     * HashMap iteration order is unspecified.
     */
    public Map<String, List<Productorderitem>> getCanceledItemsGroupedByVoucherid(Long businesscasetypeIdOnly) {
        Map<String, List<Productorderitem>> m = new HashMap<>();

        List<Productorderitem> poiList = null;
        if (cancelledOrder != null) {
            poiList = cancelledOrder.getOrderItems();
        }

        if (poiList != null) {
            for(Productorderitem poi : poiList) {

                String vid = poi.getVoucherid();
                if (vid != null && !vid.isEmpty() &&
                        (!isVoucherIdInResultOrder(vid))) {

                    Long btId = poi.getBusinesscasetype_id();

                    //Nach bestimmten Businesscasetypes filtern, falls gewünscht:
                    if (businesscasetypeIdOnly != null && (btId == null || !btId.equals(businesscasetypeIdOnly))) {
                        continue;
                    }

                    // A key is created only for an item that passed the filter, so every list in
                    // the map is non-empty and a voucher whose items were all filtered out has no
                    // key.
                    if (!m.containsKey(vid)) {
                        m.put(vid, new ArrayList<>());
                    }
                    List<Productorderitem> l = m.get(vid);
                    l.add(poi);
                }
            }
        }

        return m;

    }

    //Prüft, ob die Voucherid bereits in einem Eintrag des Result-Auftrags vorkommt:
    private boolean isVoucherIdInResultOrder(String voucherId) {

        // With no result order or no item list nothing is excluded and false is returned; result
        // items with a null voucher id never match.
        List<Productorderitem> resultItems = null;
        if (resultOrder != null) {
            resultItems = resultOrder.getOrderItems();
        }

        if (resultItems != null) {
            for (Productorderitem poi : resultItems) {

                String vid = poi.getVoucherid();
                if (vid != null && vid.equals(voucherId)) {
                    return true;
                }
            }
        }

        return false;
    }

}
