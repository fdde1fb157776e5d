package communication;

import processing.core.PApplet;
import processing.serial.Serial;

public class ConnectionUtil {
  PApplet host;
  public Serial serial;
  String[] portList;
  int selectedPort = -1;
  boolean serialPortSelected;
  public boolean isConnected;

  public ConnectionUtil(PApplet host) {
    this.host = host;
    this.selectedPort = -1;
    this.isConnected = false;
    this.serialPortSelected = false;
  }

  public String[] getPortList() {
    return portList = Serial.list();
  }

  /**
   * Updates the value of selectedPort with the specified value.
   */
  public void handlePortSelection(int number) {
    this.selectedPort = number;
    PApplet.println("set port to " + number);
    this.serialPortSelected = true;
  }

  /**
   * Creates a serial connection on the selected port.
   * 
   * @return bool - true if the connection was successfull, else false
   */
  public boolean connect() {
    // Refuses a second connection while one is open, and refuses to connect before any port was
    // chosen.
    if (this.isConnected || !this.serialPortSelected)
      return false;

    // selectedPort indexes the list that getPortList() last returned, the one the port was chosen
    // from; an index past its end is reported below as a port error.
    try {
      PApplet.println("trying to connect to port " + portList[selectedPort]);
      // The device side must use the same 57600 baud rate.
      serial = new Serial(host,
          portList[selectedPort], 57600);
    } catch (Exception e) {
      System.err.println("JE: processing port error");
      e.printStackTrace();
      return false;
    }

    PApplet.println("connected to port " + portList[selectedPort]);
    isConnected = true;
    return true;
  }

  /**
   * Closes the active serial connection.
   */
  public void disconnect() {
    // Without this guard serial could still be null, since no connection was ever made.
    if (!isConnected)
      return;

    serial.stop();
    this.isConnected = false;
    PApplet.println("disconnected serial");
  }

}
