/*
 * Holds one visitor record as eight strings, set by the constructor and read through getters, with
 * no setters.
 */
package com.garrovia.wikavisitor;

public class Visitor {
    String ktp,tanggal,tujuan,status,qrcode,keperluan,nama,proyek;

    /**
     * Arguments are stored in the order given with no checks, so null or empty strings pass
     * through unchanged.
     */
    public Visitor(String ktp, String tanggal, String tujuan, String status, String qrcode, String keperluan , String nama, String proyek) {
        this.ktp = ktp;
        this.tanggal = tanggal;
        this.tujuan = tujuan;
        this.status = status;
        this.qrcode = qrcode;
        this.keperluan = keperluan;
        this.nama = nama;
        this.proyek = proyek;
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

    public String getKeperluan() {
        return keperluan;
    }

    public String getNama() {
        return nama;
    }

    public String getProyek() {
        return proyek;
    }
}
