/*
 * Holds one order's booking id, type, pickup and drop coordinates and addresses, date, time,
 * description and message as strings. The constructor fills them and getters read them.
 */
package com.ralrafen.delivery24.pojo;

public class OrderPlace {

    String bookID,type,pickLat,pickLng,dropLat,dropLng,date,time,pickLoc,dropLoc,descrption,message;

    /**
     * Argument order differs from field order: descrption and message come before pickLoc and
     * dropLoc. So the tenth argument is message and the last is dropLoc. Swapping them compiles
     * silently because all are strings.
     */
    public OrderPlace(String bookID, String type, String pickLat, String pickLng, String dropLat, String dropLng, String date, String time, String descrption, String message, String pickLoc, String dropLoc) {
        this.bookID = bookID;
        this.type = type;
        this.pickLat = pickLat;
        this.pickLng = pickLng;
        this.pickLoc = pickLoc;
        this.dropLat = dropLat;
        this.dropLng = dropLng;
        this.dropLoc = dropLoc;
        this.date = date;
        this.time = time;
        this.descrption = descrption;
        this.message = message;
    }

    public String getBookID() {
        return bookID;
    }

    public String getType() {
        return type;
    }

    public String getPickLat() {
        return pickLat;
    }

    public String getPickLng() {
        return pickLng;
    }

    public String getDropLat() {
        return dropLat;
    }

    public String getDropLng() {
        return dropLng;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDescrption() {
        return descrption;
    }

    public String getMessage() {
        return message;
    }

    public String getPickLoc() {
        return pickLoc;
    }

    public String getDropLoc() {
        return dropLoc;
    }
}
