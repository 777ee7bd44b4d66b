// Stand-in for the Oneway ad SDK (mobi.oneway.export), which no registry serves.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
}
