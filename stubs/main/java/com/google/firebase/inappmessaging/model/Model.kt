// Stand-in for the Firebase In-App Messaging message model (served by no registry): the message
// kinds and fields the app reads.
package com.google.firebase.inappmessaging.model

class Text(val text: String?)

class Button(val text: Text?)

class ImageData(val imageUrl: String)

class Action(val actionUrl: String?, val button: Button? = null)

abstract class InAppMessage(
    val title: Text?,
    val body: Text?,
    val imageData: ImageData?,
    val action: Action?,
    val data: Map<String, String>?
)

class BannerMessage(title: Text?, body: Text?, imageData: ImageData?, action: Action?, data: Map<String, String>?) :
    InAppMessage(title, body, imageData, action, data)

class ModalMessage(title: Text?, body: Text?, imageData: ImageData?, action: Action?, data: Map<String, String>?) :
    InAppMessage(title, body, imageData, action, data)

class ImageOnlyMessage(imageData: ImageData?, action: Action?, data: Map<String, String>?) :
    InAppMessage(null, null, imageData, action, data)

/**
 * Firebase's CardMessage also has a secondary action, a landscape image and a background colour;
 * this stub keeps only the primary action and portrait image.
 */
class CardMessage(
    title: Text?,
    body: Text?,
    val portraitImageData: ImageData?,
    val primaryAction: Action,
    data: Map<String, String>?
) : InAppMessage(title, body, portraitImageData, primaryAction, data)
