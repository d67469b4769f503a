/*
 * Exchanges protocol messages over UDP with a fixed port through one DatagramSocket opened at
 * construction. sendPacket packs a Message_Base and sends it to the named host. recvPacket waits
 * for one datagram, chooses the message class from its leading type byte, records the sender's
 * address and lets the message unpack the buffer. Neither method throws: failures return false or
 * null and store text that each call first clears, so getErrorMessage must be read right after the
 * failing call.
 */
package com.garnera.canopy.Utility.net.canopyudp;

import com.garnera.canopy.Utility.lang.UInt8;

import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class WhispBox {

    private static int CANOPY_UDP_PORT = 2501;
    public static final int MIN_SO_TIMEOUT = 1000; // min timeout 1000 msec


    private String m_errMessage = "";
    private DatagramSocket m_socket = null;

    public WhispBox() {
            try {
                    // The socket takes an ephemeral local port. If creation fails, m_socket stays
                    // null and the reason is kept in the error message.
                    this.m_socket = new DatagramSocket();
            } catch (Exception e) {
                    this.setErrorMessage("Cannot create socket: " + e.toString());
            }
    }


    public boolean sendPacket(String p_host, Message_Base p_msg) {

        this.setErrorMessage("");

        byte[] buf = new byte[p_msg.packedLength()];

        buf = p_msg.pack();

        try {
            // The host name is resolved here, so an unknown host is reported as a send error.
            DatagramPacket packet = new DatagramPacket(buf, buf.length, InetAddress.getByName(p_host), CANOPY_UDP_PORT);
            this.m_socket.send(packet);
        } catch (Exception e) {
                this.setErrorMessage("Error sending packet: " + e.getMessage() );
                return false;
        }
        return true;
    }

    public Message_Base recvPacket(int p_timeout) {

        this.setErrorMessage("");

        try {

                // A timeout of zero or less keeps the socket's previous setting, which persists
                // between calls. Otherwise 500 becomes 1000 and 3000 stays 3000.
                if (p_timeout > 0) {

                        if (p_timeout > WhispBox.MIN_SO_TIMEOUT) {
                        this.m_socket.setSoTimeout(p_timeout);
                        } else {
                                this.m_socket.setSoTimeout(MIN_SO_TIMEOUT);
                }
                }
        } catch (Exception e) {
                this.setErrorMessage("Cannot set TimeOut: " + e.toString() );
                return null;
        }


        // A datagram longer than 5000 bytes is truncated to fit this buffer.
        byte[] buf = new byte[5000];

        try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                this.m_socket.receive(packet);

                ByteArrayInputStream bis =
                   new ByteArrayInputStream(buf);

                UInt8 type = new UInt8();

                // Only the type byte is read here. buf is later handed whole to unpack, type byte
                // included.
                type.readValue(bis);

                Message_Base msgRcvd = null;

                if (type.getValue() == Message_QueryDropSessionResponse.PacketType_StructQueryDropSessionResponse.getValue()) {

                    msgRcvd = new Message_QueryDropSessionResponse();

                } else if (type.getValue() == Message_QueryESNResponse.PacketType_StructQueryESNResponse.getValue()) {

                    msgRcvd = new Message_QueryESNResponse();

                } else if (type.getValue() == Message_RawUpdateSMStatus.PacketType_StructRawUpdateSMStatus.getValue()) {

                    msgRcvd = new Message_RawUpdateSMStatus();

                } else if (type.getValue() == Message_RawUpdateSMHandShake.PacketType_StructRawUpdateSMHandShake.getValue()) {

                    msgRcvd = new Message_RawUpdateSMHandShake();

                } else {
                    this.setErrorMessage("Unknown message Received. Type: " + type.getValue() );
                    bis.close();
                    return null;
                }

                // the received IP address
                msgRcvd.setSourceIP( packet.getAddress().getHostAddress() );

                bis.close();

                msgRcvd.unpack(buf);


                return msgRcvd;
        } catch (Exception e) {
                // An expired receive timeout also ends up here as a SocketTimeoutException and
                // yields null.
                this.setErrorMessage("Error receiving packet: " + e.getMessage() );
                return null;
        }
    }

    public void setErrorMessage(String p_newErrMessage) {
            this.m_errMessage = p_newErrMessage;
    }

    public String getErrorMessage() {
            return this.m_errMessage;
    }
}
