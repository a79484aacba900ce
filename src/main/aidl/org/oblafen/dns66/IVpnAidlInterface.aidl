package org.oblafen.dns66;

import org.oblafen.dns66.IVpnCallBack;

interface IVpnAidlInterface {
    void setCallBack(IVpnCallBack callback);
    void cmd(int cmdType);
}
