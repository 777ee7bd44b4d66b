// Stand-in for the Moku task SDK (com.fendasz.moku.planet), which no registry serves.
package com.fendasz.moku.planet.entity;

public abstract class APIDataCallBack<T> {
    public abstract void success(int code, T data);

    public abstract void error(int code, String msg);
}
