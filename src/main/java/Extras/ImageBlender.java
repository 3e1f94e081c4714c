/*
 * Declares an empty public class with no fields or methods.
 */
package Extras;

public class ImageBlender {

}
