/*
 * Declares an empty class with no fields or methods.
 */
package com.zenledor.mm.resume.view

class GuideEvent {

}
