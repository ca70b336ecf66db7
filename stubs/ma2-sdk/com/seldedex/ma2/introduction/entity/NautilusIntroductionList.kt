// Stand-in for the MA2 ("Nautilus") SDK: the pages of the introduction (walkthrough) screen.
package com.seldedex.ma2.introduction.entity

class NautilusIntroductionList(val items: List<NautilusIntroductionListItem>)

class NautilusIntroductionListItem(val imageResourceId: Int)
