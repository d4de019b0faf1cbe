package uk.co.valroro.disciple.core.service.gcm

import app.auth.e0_2

import fg.m_2

import ig.a_2

import io.reactivex.Observable

import uk.co.valroro.disciple.core.kernel.model.value.BasicError
import uk.co.valroro.disciple.core.service.gcm.dto.RegisterForPushDto

import core.kernel.d_2

interface GcmService {
    /**
     * The result is nullable at every level, so callers must check each one for null.
     */
    fun registerForPush(@a_2 request: RegisterForPushDto): Observable<d_2<BasicError, m_2<e0_2?>?>?>?
}
