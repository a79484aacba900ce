package org.oblafen.dns66;

interface IVpnCallBack {
    void call(int type, String data);
}
