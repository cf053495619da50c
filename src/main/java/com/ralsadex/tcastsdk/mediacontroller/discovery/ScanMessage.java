/*
 * Holds one discovery message and converts it to and from the wire form
 * sender:timestamp:name:type:command:payload. The no-argument constructor stamps the current time
 * in milliseconds for outgoing messages; the string constructor parses a received packet.
 */
package com.ralsadex.tcastsdk.mediacontroller.discovery;

import java.util.Date;

public final class ScanMessage
{
    private String sender;

    private String timestamp;

    private String name;

    private String type;

    private int command;

    private String payload;

    public ScanMessage()
    {
        Date date = new Date();
        timestamp = Long.toString(date.getTime());
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for fewer than five fields and NumberFormatException
     * for a non-numeric command; DeviceScanner catches both.
     */
    public ScanMessage(String packet)
    {

        String[] str = packet.split(":");
        sender = str[0];
        timestamp = str[1];
        name = str[2];
        type = str[3];
        command = Integer.parseInt(str[4]);

        if (str != null && str.length >= 6)
        {
            payload = str[5];
        }
        else
        {
            payload = "";
        }

        // the payload itself may contain ':' separators
        for (int i = 6; i < str.length; i++)
        {
            // Example: "1:123:TV:X:3:a:b:c" splits into eight fields, and the payload is rebuilt
            // as "a:b:c".
            payload += ":" + str[i];
        }
        // Colons inside the name travel as "&#058" so that the split does not shift fields; this
        // turns them back into colons.
        name = name.replaceAll("&#058", ":");
        payload = payload.replace("", "");

    }

    public final String getPayload()
    {
        return payload;
    }

    public final int getCommand()
    {
        return command;
    }

    /**
     * Fields are joined in the order the parser reads them; a field that was never set is written
     * as "null".
     */
    public final String toProtocolString()
    {
        return new StringBuffer().append(sender).append(":")
                .append(timestamp).append(":").append(name).append(":")
                .append(type).append(":").append(command).append(":")
                .append(payload).toString();

    }

    public final String getType()
    {
        return type;
    }

    public final String getName()
    {
        return name;
    }

    public final String getSender()
    {
        return sender;
    }

    public final void setPayload(String payload)
    {
        this.payload = payload;
    }

    public final void setCommand(int command)
    {
        this.command = command;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setSender(String sender)
    {
        this.sender = sender;
    }
}
