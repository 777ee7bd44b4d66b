// Stand-in for DSBridge (wendu.dsbridge), which no registry serves.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
