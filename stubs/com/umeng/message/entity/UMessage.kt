// Stand-in for Umeng push's message: the JSON it arrived as.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage(val raw: JSONObject)
