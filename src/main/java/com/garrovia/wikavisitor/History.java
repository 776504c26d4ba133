/*
 * Holds the ktp, date, destination, status and QR path of one history entry, set once through the
 * constructor and read through getters.
 */
package com.garrovia.wikavisitor;

public class History {
    /**
     * No setters exist, so these values change only by direct field access within the package.
     */
    String ktp,tanggal,tujuan,status,qrcode;

    public History(String ktp, String tanggal, String tujuan, String status, String qrcode) {
        this.ktp = ktp;
        this.tanggal = tanggal;
        this.tujuan = tujuan;
        this.status = status;
        this.qrcode = qrcode;
    }

    public String getKtp() {
        return ktp;
    }

    public String getTanggal() {
        return tanggal;
    }

    public String getTujuan() {
        return tujuan;
    }

    public String getStatus() {
        return status;
    }

    public String getQrcode() {
        return qrcode;
    }
}
