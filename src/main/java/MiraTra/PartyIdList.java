/*
 * Holds an ordered list of party identifiers, each paired with a type, plus a namespace string.
 * The ids and types vectors are parallel, and every mutator keeps them the same length.
 * Index-based getters return an empty string out of range, and setters ignore such indexes.
 */
package MiraTra;

import java.util.Vector;

public class PartyIdList
  extends XmlElementBase
{
  private Vector<String> ids;
  private Vector<String> types;
  private String namespace = "";

  public PartyIdList()
  {
    this.ids = new Vector<>();
    this.types = new Vector<>();
  }

  /**
   * Builds the namespace from a fixed base followed by initiator or responder, depending on the
   * flag.
   */
  public PartyIdList(boolean initiator)
  {
    this.ids = new Vector<>();
    this.types = new Vector<>();
    this.namespace = "http://docs.oasis-open.org/ebxml-msg/ebms/v3.0/ns/core/200704/";
    this.namespace = (this.namespace + (initiator ? "initiator" : "responder"));
  }

  public String getFirstId() {
    if (this.ids.size() > 0) {
      return this.ids.get(0);
    }
    return "";
  }

  public void add(String id, String type)
  {
    this.ids.add(id);
    this.types.add(type);
  }

  public String getFirstType() {
    if (this.types.size() > 0) {
      return this.types.get(0);
    }
    return "";
  }

  public String getNamespace() {
    return this.namespace;
  }

  public void setNamespace(String value) {
    this.namespace = value;
  }

  public int size() {
    return this.ids.size();
  }

  /**
   * Growing pads both vectors with nulls, so getId on a padded slot returns null rather than an
   * empty string.
   */
  public void resize(int newSize) {
    this.ids.setSize(newSize);
    this.types.setSize(newSize);
  }

  public String getId(int index) {
    if ((index >= 0) && (index < this.ids.size())) {
      return this.ids.get(index);
    }
    return "";
  }

  public void setId(int index, String id) {
    if ((index >= 0) && (index < this.ids.size())) {
      this.ids.setElementAt(id, index);
    }
  }

  public String getType(int index) {
    if ((index >= 0) && (index < this.types.size())) {
      return this.types.get(index);
    }
    return "";
  }

  public void setType(int index, String type) {
    if ((index >= 0) && (index < this.types.size())) {
      this.types.setElementAt(type, index);
    }
  }

  /**
   * Also resets the namespace to empty, including one set by the initiator constructor.
   */
  public void clear()
  {
    this.ids.clear();
    this.types.clear();
    this.namespace = "";
  }
}
