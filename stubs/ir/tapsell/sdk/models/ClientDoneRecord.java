// Stand-in for the Tapsell SDK's ClientDoneRecord: the preference cache stores them as a JSON array; no file reads their fields.
package ir.tapsell.sdk.models;

public class ClientDoneRecord {
}
