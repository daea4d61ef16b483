/*
 * Holds one stored row, an item or a container, as plain String fields with getters and setters. A
 * row map can be turned into a Record and sent between screens as a Serializable extra. Some
 * setters return the object, so calls like new Record().setBarcode(code).setLocation(...) can be
 * chained.
 */
package com.example.arrange_busi.interact.bean;

import java.io.Serializable;

/**
 * Being Serializable lets an instance travel as the bean extra of an Intent, so any field added
 * later must also be serializable.
 */
public class Record implements Serializable {
    public String _id;
    public String type;/*记录类型 0物品，1容器*/
    public String name;
    public String parentid;
    public String barcode;/*条形码*/
    public String cate;
    /**
     * Only price and createtime start as "0"; every other field stays null until set, so readers
     * of amount, dates or image must handle null.
     */
    public String amount, out_of_date, price = "0", produce_date, image, recom, location, sort_key, consumetype, createtime = "0";


    public String getAmount() {
        return amount;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getCate() {
        return cate;
    }

    public String getConsumetype() {
        return consumetype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getImage() {
        return image;
    }

    public String getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public String getOut_of_date() {
        return out_of_date;
    }

    public String getParentid() {
        return parentid;
    }

    public String getPrice() {
        return price;
    }

    public String getProduce_date() {
        return produce_date;
    }

    public String getRecom() {
        return recom;
    }

    public String getSort_key() {
        return sort_key;
    }

    public String getType() {
        return type;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Only the setters for amount, barcode, location, name, parentid and _id return this and can
     * sit in a chain; the rest return void.
     */
    public Record setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public Record setBarcode(String barcode) {
        this.barcode = barcode;
        return this;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setConsumetype(String consumetype) {
        this.consumetype = consumetype;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Record setLocation(String location) {
        this.location = location;
        return this;
    }

    public Record setName(String name) {
        this.name = name;
        return this;
    }

    public void setOut_of_date(String out_of_date) {
        this.out_of_date = out_of_date;
    }

    public Record setParentid(String parentid) {
        this.parentid = parentid;
        return this;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduce_date(String produce_date) {
        this.produce_date = produce_date;
    }

    public void setRecom(String recom) {
        this.recom = recom;
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Record set_id(String _id) {
        this._id = _id;
        return this;
    }

    /**
     * Sets only _id; price and createtime still take their "0" defaults from the field
     * initialisers.
     */
    public Record(String _id) {
        this._id = _id;
    }

    public Record() {
    }
}
