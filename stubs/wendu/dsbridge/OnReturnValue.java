// Stand-in for DSBridge (wendu.dsbridge), which no registry serves.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
