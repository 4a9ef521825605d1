/*
 * Declares an empty domain class with no fields or methods.
 */
package hz.gsq.sbn.sb.domain;

public class Answer {
}
