/*
 * Builds a form that lists entries from a PairStore as a multiple-choice group, with an item for
 * the message text and a status item. storeMessage, addMessage and the replace methods change the
 * store, then refresh makes the group mirror the store's keys. sendSelected joins the selected
 * entries, each normalized by the store and separated by ';'. sendMessage then URL-encodes the
 * text and queues a "?dest=...&msg=..." request on the gateway queue. buildUi creates every field,
 * and the constructor swallows its exceptions, so a failure there leaves fields null.
 */
package zalririo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public class SendSmsForm extends Form {
    /**
     * Created in buildUi from the SMS-Gateway property or the fixed fallback address.
     */
    private DownloadQueue gateway;
    private ZalriRio midlet;

    private StringItem messageItem;
    private StringItem statusItem;
    private ChoiceGroup messageGroup;
    private ResultListener notifier;
    private Alert alert;
    private Image icon;
    private Image logo;

    private PairStore store;
    /**
     * Starts as an empty string; refresh copies it to messageItem only when it is non-empty, so
     * setting "" leaves the previous text shown.
     */
    private String label, message;

    public SendSmsForm(ZalriRio midlet) {
        super("SMSSend");

        try {
            this.midlet = midlet;
            buildUi();
            
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /*
     * method to set message to be sent
     */
    public void setMessage(String message) {
        this.message = message;
        refresh();
    }

    /*
     * method to check whether given number is a valid number; every number is accepted
     */
    private boolean isValidNumber(String s) {
        return true;
    }

    /*
     * return message to be sent
     */
    public String getMessage() {
        return message;
    }

    /*
     * method to put given text to list
     */
    public void storeMessage(String label, String text) {
        store.put(label, text);
        refresh();
    }

    /*
     * method to get address from international format
     */
    private String toAddress(String s) {
        if (isValidNumber(s)) {
            // safeSubstring with start and end both 0 yields the first character, or "" for an
            // empty string. For "+38640123456" the result is the characters at indices 6 to 11,
            // "123456".
            if (safeSubstring(s, 0, 0).compareTo("+") == 0) {
                return safeSubstring(s, 6, 11);
            } else {
                return safeSubstring(s, 3, 8);
            }
        } else {
            return "";
        }
    }

    /*
     * method to clear stored messages
     */
    public void clearMessages() {
        store.clear();
    }

    /*
     * method to replace messages with given one
     */
    public void replaceMessages(String text) {
        // Clears first, so afterwards the store holds one entry whose key and value are both text.
        store.clear();
        addMessage(text);
    }

    /*
     * method to handle a textual command; "ok" has no further effect
     */
    public void handleCommand(String s) {
        if (s.trim().toLowerCase().compareTo("ok") == 0) {
        }
    }

    /*
     * return single message
     */
    public String getSingleMessage() {
        // Returns "" for an empty store as well as for one with several entries.
        if (store.size() == 1) {
            return store.getValue(0);
        } else {
            return "";
        }
    }

    /*
     * helper method for url encoding routines
     */
    private char hexDigit(int d) {
        switch (d) {
            case 0:
                return '0';
            case 1:
                return '1';
            case 2:
                return '2';
            case 3:
                return '3';
            case 4:
                return '4';
            case 5:
                return '5';
            case 6:
                return '6';
            case 7:
                return '7';
            case 8:
                return '8';
            case 9:
                return '9';
            case 10:
                return 'A';
            case 11:
                return 'B';
            case 12:
                return 'C';
            case 13:
                return 'D';
            case 14:
                return 'E';
            case 15:
                return 'F';
        }
        // Reached for any value outside 0 to 15.
        return ' ';
    }

    /*
     * method to send given message to given recipients through the gateway
     */
    public boolean sendMessage(String address, String description) {
        String messageToSend = urlEncode(description);
        // The check is on the text shown in messageItem, not on the description argument.
        if (messageItem.getText().length() != 0) {
            // With an empty address nothing is queued, yet the method still returns true. An
            // IOException from enqueue is also swallowed and true is returned.
            if (address.length() > 0) {
                String params = "dest=" + address;
                params += "&msg=" + messageToSend;
                try {
                    gateway.enqueue("?" + params, null);
                    System.out.print("Do con lua !");
                   Image image= Image.createImage("/worldsoft.png");
                  
                } catch (IOException e) {
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Letters and digits are tested on an upper-cased copy so lower-case letters pass too, but the
     * original character is kept. A space becomes '+' and everything else becomes its UTF-8 bytes,
     * each as '%' plus two hex digits, e.g. "a b!" gives "a+b%21" and U+01B0 gives "%C6%B0".
     */
    private String urlEncode(String message) {
        String encoded = "";
        String upper = message.toUpperCase();
        for (int i = 0; i < message.length(); i++) {
            char ch = message.charAt(i);
            if (ch == ' ') {
                encoded = encoded + "+";
                continue;
            }

            if ((upper.charAt(i) >= '0') && (upper.charAt(i) <= '9')
                    || (upper.charAt(i) >= 'A') && (upper.charAt(i) <= 'Z')) {
                encoded = encoded + ch;
                continue;
            }
            try {
                byte[] bytes = message.substring(i, i + 1).getBytes("UTF-8");
                for (int j = 0; j < bytes.length; j++) {
                    // The mask turns the signed byte into 0 to 255, so toHex always yields two
                    // digits. For example, the byte -58 becomes 198, which gives "C6".
                    encoded = encoded + "%" + toHex(bytes[j] & 0xff);
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encoded;
    }

    public boolean sendSelected() {
        String recipientList = "";
        boolean anySelected = false;
        // The request is sent even when nothing is selected. The recipient list is then "", so
        // sendMessage queues nothing, and false is returned.
        if (messageGroup.size() > 0) {
            for (int i = 0; i < messageGroup.size(); i++) {
                if (messageGroup.isSelected(i)) {
                    if (recipientList.length() > 0) {
                        recipientList = recipientList + ";";
                    }
                    recipientList = recipientList
                            + store.normalizeAddress(messageGroup.getString(i));
                    anySelected = true;
                }
            }
            sendMessage(recipientList, messageItem.getText());
            return anySelected;
        } else {
            return false;
        }
    }

    public void addMessage(String text) {
        store.put(text, text);
        refresh();
    }

    public void refresh() {
        // Existing rows are overwritten in place and keep their selection state. Only newly
        // appended rows are marked selected.
        if (store.size() > 0) {
            int i;
            for (i = 0; i < store.size(); i++) {
                if (i <= messageGroup.size() - 1) {
                    messageGroup.set(i, store.getKey(i), icon);

                } else {
                    messageGroup.append(store.getKey(i), icon);
                    messageGroup.setSelectedIndex(i, true);
                }
            }
            // remove entries left over from a longer list
            while (i < messageGroup.size()) {
                // Deleting at i shifts later rows down, so the loop ends once the group has as
                // many rows as the store.
                messageGroup.delete(i);
            }
        } else {
            while (messageGroup.size() > 0) {
                messageGroup.delete(messageGroup.size() - 1);
            }
        }

        if (message.length() > 0) {
            messageItem.setText(message);
        }
    }

    private String toInternational(String s) {
        // For "+38640123" the result is characters 1 to 5, "38640". Without '+', "040123" gives
        // "386" plus characters 1 to 2, "38640".
        if (isValidNumber(s)) {
            if (safeSubstring(s, 0, 0).compareTo("+") == 0) {
                return safeSubstring(s, 1, 5);
            } else {
                return "386" + safeSubstring(s, 1, 2);
            }
        } else {
            return "";
        }
    }

    public void onItemSelected(String item) {

    }

    private void buildUi() throws Exception {
        // The MIDlet property SMS-Gateway names the gateway; the fixed address is the fallback.
        String gatewayUrl = midlet.getAppProperty("SMS-Gateway");
        gateway = new DownloadQueue(gatewayUrl != null ? gatewayUrl : "http://203.0.113.10/test/sms20.php");
        statusItem = new StringItem("", "");
        messageItem = new StringItem("", "");
        try {
            icon = Image.createImage("/oseba.png");
        } catch (Exception e) {
        }
        // Must be set before refresh runs below, because refresh reads message.length().
        message = new String();
        store = new PairStore();

        messageGroup = new ChoiceGroup("", ChoiceGroup.MULTIPLE);
        // The store is still empty here, so this call only empties the group.
        refresh();
        append(messageGroup);
        append(messageItem);
        append(statusItem);
    }
    public void replaceMessage(String label, String messageText) {
        store.clear();
        storeMessage(label, messageText);
    }

    private String toHex(int number) {
        int a, b;
        // Expects 0 to 255. For 198, a is 12 and b is 6, which gives "C6". Digits below 10 are
        // appended as numbers, and higher values use hexDigit.
        a = number / 16;
        b = number % 16;
        String results = "";
        if (a < 10) {
            results = results + a;
        } else {
            results = results + hexDigit(a);
        }
        if (b < 10) {
            results = results + b;
        } else {
            results = results + hexDigit(b);
        }

        return results;
    }

    /*
     * returns the characters from start to end inclusive, or "" if the range is invalid
     */
    private String safeSubstring(String str, int start, int end) {
        String s = "";
        if (str.length() <= 0) {
            return "";
        }
        if (start < 0 || start >= str.length()) {
            return "";
        } else if (end < start || end >= str.length()) {
            return "";
        } else {
            for (int i = start; i <= end; i++) {
                s += str.charAt(i);
            }
            return s;
        }
    }
}
